/*
 * Starts MMKV with the context; this must run before any store, including LocalStoreManager's, is
 * opened.
 */
package com.syvolio.live.base.utils.storage

import android.content.Context

import com.tencent.mmkv.MMKV

object MMKVHelper {
    fun initialize(context: Context) {
        MMKV.initialize(context)
    }
}
