/*
 * Stand-in for Meta Audience Network's Ad: what the listeners are handed.
 */
package com.facebook.ads;

public interface Ad {
}
