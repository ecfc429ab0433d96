/*
 * Stand-in for Meta Audience Network's NativeAd: the calls VideoSaveSuccessAct makes on one. The stand-in
 * never loads an ad, so it holds no content.
 */
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd implements Ad {

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
    }
}
