/*
 * Stand-in for one GDT express 2.0 ad (com.qq.e.ads.nativ.express2.NativeExpressADData2).
 * render() answers on the main thread with onRenderSuccess, after which getAdView() is a
 * placeholder with a "×" button; once attached: onExposed. Tapping the ad calls onClick, "×"
 * calls onAdClosed.
 */
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import stubs.ads.AdPlaceholder;

public class NativeExpressADData2 {

    private final Context context;
    private final String posId;
    private AdEventListener listener;
    private FrameLayout view;
    private boolean destroyed;

    /**
     * The requested size is dropped here, unlike the GDT SDK, which renders each ad at that size.
     */
    NativeExpressADData2(Context context, String posId, int widthDp, int heightDp) {
        this.context = context;
        this.posId = posId;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Fixed values in this stub: an empty eCPM level and no video, where real GDT ads report their
     * own.
     */
    public String getECPMLevel() {
        return "";
    }

    public int getVideoDuration() {
        return 0;
    }

    public boolean isVideoAd() {
        return false;
    }

    public View getAdView() {
        return view;
    }

    public void render() {
        AdPlaceholder.post(() -> {
            if (destroyed) {
                return;
            }
            if (view == null) {
                view = AdPlaceholder.makeAdFrame(context, "GDT feed " + posId, Color.rgb(21, 101, 192), "×");
                AdPlaceholder.adViewOf(view).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick();
                    }
                });
                AdPlaceholder.buttonOf(view).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                });
                AdPlaceholder.onFirstAttach(view, () -> {
                    if (listener != null && !destroyed) {
                        listener.onExposed();
                    }
                });
            }
            if (listener != null) {
                listener.onRenderSuccess();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
