/*
 * Stand-in for the CSJ/pangle ad loader (com.bykv.vk.openvk.TTVfNative). No networking: a load
 * answers on the main thread with one placeholder ad (or onError when a test set
 * TTVfSdk.setNextLoadFails).
 */
package com.bykv.vk.openvk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.AdPlaceholder;

public class TTVfNative {

    private final Context context;

    TTVfNative(Context context) {
        this.context = context;
    }

    /** Splash: onSphVsLoad with a TTSphObject, or onError. */
    public void loadSphVs(final VfSlot slot, final SphVfListener listener) {
        final int error = TTVfSdk.takeNextLoadError();
        AdPlaceholder.post(() -> {
            if (error >= 0) {
                listener.onError(error, "stand-in: no ad");
            } else {
                listener.onSphVsLoad(new TTSphObject(context, slot));
            }
        });
    }

    public void loadSphVs(VfSlot slot, SphVfListener listener, int timeoutMillis) {
        loadSphVs(slot, listener);
    }

    /** Express feed ads: onNtExpressVnLoad with slot.getAdCount() ads, or onError. */
    public void loadNtExpressVn(final VfSlot slot, final NtExpressVfListener listener) {
        final int error = TTVfSdk.takeNextLoadError();
        AdPlaceholder.post(() -> {
            if (error >= 0) {
                listener.onError(error, "stand-in: no ad");
                return;
            }
            List<TTNtExpressObject> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTNtExpressObject(context, slot));
            }
            listener.onNtExpressVnLoad(ads);
        });
    }

    public interface SphVfListener {
        void onError(int code, String message);

        void onTimeout();

        void onSphVsLoad(TTSphObject ad);
    }

    public interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }
}
