/*
 * Keeps one shared instance holding two MMKV stores, the default one and a separately named one,
 * so the default store can be wiped without touching the other.
 */
package com.syvolio.live.base.utils.storage

import com.tencent.mmkv.MMKV

class LocalStoreManager {
    companion object {
        val instance = LocalStoreManager()
    }

    val defaultStore: MMKV = MMKV.defaultMMKV()

    // Separate store that clearDefaultStore() leaves untouched
    val preservedStore: MMKV = MMKV.mmkvWithID("APP_NOT_CLEAR_PREFERENCES")

    fun clearDefaultStore(): Boolean {
        // Returns whatever commit() reports after clearing every key in the default store.
        return defaultStore.clear().commit()
    }

}
