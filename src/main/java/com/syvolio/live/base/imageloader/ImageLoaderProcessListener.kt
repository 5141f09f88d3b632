package com.syvolio.live.base.imageloader

import android.graphics.drawable.Drawable

/** Told when an ImageLoaderView load ends; both callbacks are optional. */
interface ImageLoaderProcessListener {
    fun onDrawableLoaded(drawable: Drawable) {}
    fun onLoadFailed() {}
}
