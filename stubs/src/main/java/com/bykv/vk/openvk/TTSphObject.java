/*
 * Stand-in for a loaded CSJ/pangle splash ad (com.bykv.vk.openvk.TTSphObject). Its view is a
 * placeholder with a "Skip" button. Once the view is attached: onShow; then, unless
 * setNotAllowSdkCountdown was called, the SDK countdown ends with onTimeOver after COUNTDOWN_MILLIS.
 * Tapping the ad calls onClicked; tapping Skip calls onSkip. Callbacks run on the main thread.
 */
package com.bykv.vk.openvk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import stubs.ads.AdPlaceholder;

public class TTSphObject {

    public static final long COUNTDOWN_MILLIS = 5000;
    /** Interaction type reported with onShow/onClicked (3 = opens a web page). */
    public static final int INTERACTION_TYPE = 3;

    private final Context context;
    private final VfSlot slot;
    private VfInteractionListener listener;
    private FrameLayout view;
    private boolean sdkCountdown = true;
    private boolean finished;
    private final Runnable timeOver = () -> {
        if (finished) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.onTimeOver();
        }
    };

    TTSphObject(Context context, VfSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setSplashInteractionListener(VfInteractionListener listener) {
        this.listener = listener;
    }

    public void setNotAllowSdkCountdown() {
        sdkCountdown = false;
        if (view != null) {
            View skip = AdPlaceholder.buttonOf(view);
            if (skip != null) {
                skip.setVisibility(View.GONE);
            }
        }
        AdPlaceholder.cancel(timeOver);
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public View getSplashView() {
        if (view == null) {
            view = AdPlaceholder.makeAdFrame(context, "CSJ splash " + slot.getCodeId(), Color.rgb(230, 81, 0), "Skip");
            final View ad = AdPlaceholder.adViewOf(view);
            ad.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClicked(ad, INTERACTION_TYPE);
                }
            });
            AdPlaceholder.buttonOf(view).setOnClickListener(v -> {
                if (finished) {
                    return;
                }
                finished = true;
                AdPlaceholder.cancel(timeOver);
                if (listener != null) {
                    listener.onSkip();
                }
            });
            AdPlaceholder.onFirstAttach(view, () -> {
                if (listener != null) {
                    listener.onShow(view, INTERACTION_TYPE);
                }
                if (sdkCountdown && !finished) {
                    AdPlaceholder.postDelayed(timeOver, COUNTDOWN_MILLIS);
                }
            });
        }
        return view;
    }

    public interface VfInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onSkip();

        void onTimeOver();
    }
}
