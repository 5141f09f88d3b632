/*
 * Stand-in for the GDT splash ad (com.qq.e.ads.splash.SplashAD). No networking. fetchAndShowIn
 * answers on the main thread: onNoAD when a test set GDTADManager.setNextLoadFails; otherwise
 * onADLoaded, a placeholder view put in the container, onADPresent, onADExposure once the view is
 * attached, then onADTick every second from DURATION_MILLIS down to 1000 and onADDismissed at the
 * end. Tapping the skip view (the one given, or the placeholder's own "Skip") dismisses at once;
 * tapping the ad calls onADClicked.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import stubs.ads.AdPlaceholder;

public class SplashAD {

    public static final long DURATION_MILLIS = 5000;
    private static final long TICK_MILLIS = 1000;

    private final Context context;
    private final View skipContainer;
    private final String posId;
    private final SplashADListener listener;
    private long remaining = DURATION_MILLIS;
    private boolean finished;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (finished) {
                return;
            }
            if (remaining <= 0) {
                dismiss();
                return;
            }
            listener.onADTick(remaining);
            remaining -= TICK_MILLIS;
            AdPlaceholder.postDelayed(this, TICK_MILLIS);
        }
    };

    public SplashAD(Context context, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.skipContainer = skipContainer;
        this.posId = posId;
        this.listener = listener;
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this(context, null, posId, listener, fetchDelay);
    }

    public void fetchAndShowIn(final ViewGroup container) {
        final int error = GDTADManager.takeNextLoadError();
        AdPlaceholder.post(() -> {
            if (error >= 0) {
                listener.onNoAD(new AdError(error, "stand-in: no ad：GDT"));
                return;
            }
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            FrameLayout frame = AdPlaceholder.makeAdFrame(context, "GDT splash " + posId, Color.rgb(21, 101, 192),
                    skipContainer == null ? "Skip" : null);
            AdPlaceholder.adViewOf(frame).setOnClickListener(v -> {
                if (!finished) {
                    listener.onADClicked();
                }
            });
            View skip = skipContainer != null ? skipContainer : AdPlaceholder.buttonOf(frame);
            skip.setOnClickListener(v -> dismiss());
            container.removeAllViews();
            container.addView(frame);
            listener.onADPresent();
            AdPlaceholder.onFirstAttach(frame, () -> {
                if (finished) {
                    return;
                }
                listener.onADExposure();
                tick.run();
            });
        });
    }

    private void dismiss() {
        if (finished) {
            return;
        }
        finished = true;
        AdPlaceholder.cancel(tick);
        listener.onADDismissed();
    }
}
