/*
 * Stand-in for the JD ad SDK's ad listener (com.jd.ad.sdk.imp.JadListener), which no registry
 * serves. The stand-in ads (SplashAd, FeedAd) call it on the main thread in this order:
 * onAdLoadSuccess, onAdRenderSuccess(view), then onAdExposure once the view is attached;
 * onAdClicked on a tap; onAdDismissed at the end (skip, countdown or close).
 */
package com.jd.ad.sdk.imp;

import android.view.View;

public interface JadListener {
    void onAdLoadSuccess();

    void onAdLoadFailed(int code, String error);

    void onAdRenderSuccess(View view);

    void onAdRenderFailed(int code, String error);

    void onAdClicked();

    void onAdExposure();

    void onAdDismissed();
}
