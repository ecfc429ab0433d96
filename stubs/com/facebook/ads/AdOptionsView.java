/*
 * Stand-in for Meta Audience Network's AdOptionsView: the ad-choices corner of a native ad (an empty FrameLayout).
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {

    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
