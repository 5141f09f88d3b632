/*
 * Stand-in for the GDT express 2.0 ad loader (com.qq.e.ads.nativ.express2.NativeExpressAD2). No
 * networking: loadAd answers on the main thread with onLoadSuccess and placeholder ads, or onNoAD
 * when a test set GDTADManager.setNextLoadFails.
 */
package com.qq.e.ads.nativ.express2;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.AdPlaceholder;

public class NativeExpressAD2 {

    private final Context context;
    private final String posId;
    private final AdLoadListener listener;
    private int widthDp;
    private int heightDp;

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * This stub ignores the option, whereas the GDT SDK applies it to the video ads it loads.
     */
    public void setVideoOption2(VideoOption2 option) {
    }

    public void loadAd(final int count) {
        final int error = GDTADManager.takeNextLoadError();
        AdPlaceholder.post(() -> {
            if (error >= 0) {
                listener.onNoAD(new AdError(error, "stand-in: no ad"));
                return;
            }
            List<NativeExpressADData2> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeExpressADData2(context, posId, widthDp, heightDp));
            }
            listener.onLoadSuccess(ads);
        });
    }

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> ads);

        void onNoAD(AdError error);
    }
}
