/*
 * Stand-in for the Tencent klevin (game ads) SDK entry (com.tencent.klevin.KleinManager). No
 * networking. initKleinAdSDK and prepareAD succeed (onSuccess(0)) unless a test set
 * setNextPrepareFails. showAD lays a full-screen placeholder over the activity's content and
 * reports through onEvent: EVENT_SHOW once shown, EVENT_CLICK on a tap, EVENT_SKIP then
 * EVENT_DISMISS when "Skip" is tapped, EVENT_DISMISS when the countdown ends. Showing with nothing
 * prepared, or after a failed prepare, calls onFail(ERROR_NOT_PREPARED). All on the main thread.
 */
package com.tencent.klevin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.klevin.base.callback.KleinResponseCallback;

import stubs.ads.AdPlaceholder;

public class KleinManager {

    public static final int EVENT_SHOW = 3000;
    public static final int EVENT_DISMISS = 3002;
    public static final int EVENT_SKIP = 3003;
    public static final int EVENT_CLICK = 3004;
    public static final int ERROR_NO_AD = 4000;
    public static final int ERROR_NOT_PREPARED = 4001;
    public static final long COUNTDOWN_MILLIS = 5000;

    private static final KleinManager INSTANCE = new KleinManager();
    private static volatile boolean nextPrepareFails;

    private boolean initialized;
    private int prepared;

    public static KleinManager getInstance() {
        return INSTANCE;
    }

    /** For tests: the next prepareAD reports onFail(ERROR_NO_AD). */
    public static void setNextPrepareFails(boolean fails) {
        nextPrepareFails = fails;
    }

    public void initKleinAdSDK(Context context, String configJson, final KleinResponseCallback callback) {
        initialized = true;
        AdPlaceholder.post(() -> callback.onSuccess(0));
    }

    public void prepareAD(Activity activity, String placementsJson, int timeoutMillis, boolean preload,
                          final KleinResponseCallback callback) {
        final boolean fails = nextPrepareFails;
        nextPrepareFails = false;
        AdPlaceholder.post(() -> {
            if (fails) {
                callback.onFail(ERROR_NO_AD);
            } else {
                prepared++;
                callback.onSuccess(0);
            }
        });
    }

    public void showAD(final Activity activity, final int adType, final KleinResponseCallback callback) {
        AdPlaceholder.post(() -> {
            if (prepared <= 0 || activity == null || activity.isFinishing()) {
                callback.onFail(ERROR_NOT_PREPARED);
                return;
            }
            prepared--;
            final ViewGroup content = activity.findViewById(android.R.id.content);
            final FrameLayout frame = AdPlaceholder.makeAdFrame(activity, "Tencent game", Color.rgb(106, 27, 154), "Skip");
            final boolean[] finished = {false};
            final Runnable end = () -> {
                if (finished[0]) {
                    return;
                }
                finished[0] = true;
                content.removeView(frame);
                callback.onEvent(EVENT_DISMISS);
            };
            AdPlaceholder.adViewOf(frame).setOnClickListener(v -> callback.onEvent(EVENT_CLICK));
            AdPlaceholder.buttonOf(frame).setOnClickListener(v -> {
                if (finished[0]) {
                    return;
                }
                AdPlaceholder.cancel(end);
                callback.onEvent(EVENT_SKIP);
                end.run();
            });
            content.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            callback.onEvent(EVENT_SHOW);
            AdPlaceholder.postDelayed(end, COUNTDOWN_MILLIS);
        });
    }

    public boolean isInitialized() {
        return initialized;
    }
}
