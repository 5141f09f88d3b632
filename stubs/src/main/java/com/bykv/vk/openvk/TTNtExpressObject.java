/*
 * Stand-in for a loaded CSJ/pangle express (template) ad (com.bykv.vk.openvk.TTNtExpressObject).
 * render() answers on the main thread with onRenderSuccess and a placeholder view that has a "×"
 * (dislike) button; once the view is attached: onShow. Tapping the ad calls onClicked; "×" calls
 * the dislike callback's onSelected(0, "不感兴趣").
 */
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import stubs.ads.AdPlaceholder;

public class TTNtExpressObject {

    public static final int INTERACTION_TYPE = 3;
    public static final String DISLIKE_OPTION = "不感兴趣";

    private final Context context;
    private final VfSlot slot;
    private ExpressNtInteractionListener listener;
    private TTVfDislike.DislikeInteractionCallback dislikeCallback;
    private TTAppDownloadListener downloadListener;
    private FrameLayout view;
    private boolean destroyed;

    TTNtExpressObject(Context context, VfSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressNtInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored here, and no dislike dialog is shown; the × button calls onSelected
     * directly.
     */
    public void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public View getExpressNtView() {
        return view;
    }

    /**
     * In this stub render never fails and never calls onRenderFail, and onRenderSuccess passes the
     * slot's accepted width and height rather than a measured size; the pangle SDK can call
     * onRenderFail and reports the size it rendered.
     */
    public void render() {
        AdPlaceholder.post(() -> {
            if (destroyed) {
                return;
            }
            if (view == null) {
                view = AdPlaceholder.makeAdFrame(context, "CSJ feed " + slot.getCodeId(), Color.rgb(0, 137, 123), "×");
                final View ad = AdPlaceholder.adViewOf(view);
                ad.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClicked(view, INTERACTION_TYPE);
                    }
                });
                AdPlaceholder.buttonOf(view).setOnClickListener(v -> {
                    if (dislikeCallback != null) {
                        dislikeCallback.onSelected(0, DISLIKE_OPTION);
                    }
                });
                AdPlaceholder.onFirstAttach(view, () -> {
                    if (listener != null && !destroyed) {
                        listener.onShow(view, INTERACTION_TYPE);
                    }
                });
            }
            if (listener != null) {
                listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        dislikeCallback = null;
        downloadListener = null;
    }

    public interface ExpressNtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
