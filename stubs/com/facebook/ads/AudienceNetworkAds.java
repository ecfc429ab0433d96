/*
 * Stand-in for Meta Audience Network's AudienceNetworkAds (the ad SDK can't be had here).
 * Only the call the app makes; it starts nothing and never shows an ad.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
