/*
 * Stand-in for the CSJ/pangle ad manager (com.bykv.vk.openvk.TTVfManager): makes ad loaders.
 */
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfManager {

    TTVfManager() {
    }

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative(context);
    }
}
