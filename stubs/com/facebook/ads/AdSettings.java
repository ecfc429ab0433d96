/*
 * Stand-in for Meta Audience Network's AdSettings: takes the test settings the app gives and ignores them.
 */
package com.facebook.ads;

public class AdSettings {

    public static void setTestMode(boolean testMode) {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
