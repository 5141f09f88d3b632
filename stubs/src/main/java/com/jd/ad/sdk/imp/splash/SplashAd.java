/*
 * Stand-in for the JD splash ad (com.jd.ad.sdk.imp.splash.SplashAd). No networking. loadAd answers
 * on the main thread: onAdLoadFailed when a test set setNextLoadFails; otherwise onAdLoadSuccess and
 * onAdRenderSuccess(view) with a placeholder view. showAd(container) puts the view in the
 * container; once attached, onAdExposure, and the countdown ends with onAdDismissed after
 * COUNTDOWN_MILLIS. Its "Skip" button (when the params ask for it) dismisses at once; a tap on
 * the ad calls onAdClicked.
 */
package com.jd.ad.sdk.imp.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

import stubs.ads.AdPlaceholder;

public class SplashAd {

    public static final long COUNTDOWN_MILLIS = 5000;
    /** Error code of a failed stand-in load, unless a test gives another. */
    public static final int STAND_IN_NO_AD = 20001;

    private static volatile boolean nextLoadFails;
    private static volatile int nextLoadErrorCode = STAND_IN_NO_AD;

    private final Activity activity;
    private final JadPlacementParams params;
    private JadListener listener;
    private FrameLayout view;
    private boolean finished;
    private boolean destroyed;

    private final Runnable countdownEnd = this::dismiss;

    public SplashAd(Activity activity, JadPlacementParams params, JadListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    /** For tests: the next JD splash load reports onAdLoadFailed. */
    public static void setNextLoadFails(boolean fails) {
        setNextLoadFails(fails, STAND_IN_NO_AD);
    }

    public static void setNextLoadFails(boolean fails, int errorCode) {
        nextLoadFails = fails;
        nextLoadErrorCode = errorCode;
    }

    static int takeNextLoadError() {
        if (!nextLoadFails) {
            return -1;
        }
        nextLoadFails = false;
        return nextLoadErrorCode;
    }

    public void setListener(JadListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final int error = takeNextLoadError();
        AdPlaceholder.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (error >= 0) {
                listener.onAdLoadFailed(error, "stand-in: no ad");
                return;
            }
            listener.onAdLoadSuccess();
            view = AdPlaceholder.makeAdFrame(activity, "JD splash " + params.getPlacementId(), Color.rgb(198, 40, 40),
                    params.isSkipButtonShown() ? "Skip" : null);
            AdPlaceholder.adViewOf(view).setOnClickListener(v -> {
                if (listener != null && !finished) {
                    listener.onAdClicked();
                }
            });
            View skip = AdPlaceholder.buttonOf(view);
            if (skip != null) {
                skip.setOnClickListener(v -> dismiss());
            }
            if (listener != null) {
                listener.onAdRenderSuccess(view);
            }
        });
    }

    /** Puts the rendered view in the container; exposure and the countdown start once it shows. */
    public void showAd(ViewGroup container) {
        if (view == null || container == null || destroyed) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
        AdPlaceholder.onFirstAttach(view, () -> {
            if (finished || destroyed) {
                return;
            }
            if (listener != null) {
                listener.onAdExposure();
            }
            AdPlaceholder.postDelayed(countdownEnd, COUNTDOWN_MILLIS);
        });
    }

    private void dismiss() {
        if (finished || destroyed) {
            return;
        }
        finished = true;
        AdPlaceholder.cancel(countdownEnd);
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    public void destroy() {
        destroyed = true;
        AdPlaceholder.cancel(countdownEnd);
        listener = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
