/*
 * Stand-in for the JD feed ad (com.jd.ad.sdk.imp.feed.FeedAd). No networking. loadAd answers on
 * the main thread: onAdLoadFailed when a test set setNextLoadFails; otherwise onAdLoadSuccess and
 * onAdRenderSuccess(view) with a placeholder view that has a "×" button; once the view is
 * attached, onAdExposure. A tap on the ad calls onAdClicked, "×" calls onAdDismissed.
 */
package com.jd.ad.sdk.imp.feed;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

import stubs.ads.AdPlaceholder;

public class FeedAd {

    public static final int STAND_IN_NO_AD = 20001;

    private static volatile boolean nextLoadFails;
    private static volatile int nextLoadErrorCode = STAND_IN_NO_AD;

    private final Activity activity;
    private final JadPlacementParams params;
    private JadListener listener;
    private FrameLayout view;
    private boolean destroyed;

    public FeedAd(Activity activity, JadPlacementParams params, JadListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    /** For tests: the next JD feed load reports onAdLoadFailed. */
    public static void setNextLoadFails(boolean fails) {
        setNextLoadFails(fails, STAND_IN_NO_AD);
    }

    public static void setNextLoadFails(boolean fails, int errorCode) {
        nextLoadFails = fails;
        nextLoadErrorCode = errorCode;
    }

    public void loadAd() {
        final boolean fails = nextLoadFails;
        final int error = nextLoadErrorCode;
        nextLoadFails = false;
        AdPlaceholder.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (fails) {
                listener.onAdLoadFailed(error, "stand-in: no ad");
                return;
            }
            listener.onAdLoadSuccess();
            view = AdPlaceholder.makeAdFrame(activity, "JD feed " + params.getPlacementId(), Color.rgb(198, 40, 40), "×");
            AdPlaceholder.adViewOf(view).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            AdPlaceholder.buttonOf(view).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdDismissed();
                }
            });
            AdPlaceholder.onFirstAttach(view, () -> {
                if (listener != null && !destroyed) {
                    listener.onAdExposure();
                }
            });
            if (listener != null) {
                listener.onAdRenderSuccess(view);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
