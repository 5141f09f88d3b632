package com.syvolio.live.base.utils.storage

import com.tencent.mmkv.MMKV

/**
 * One value kept under key in an MMKV store. The store is looked up on each access, so values
 * can be declared before MMKV is initialized.
 */
class StoreValue<T>(
    private val key: String,
    private val convert: Convert<T>,
    private val store: () -> MMKV? = { LocalStoreManager.instance.defaultStore }
) {
    fun get(): T? = convert.read(key, store())

    fun set(value: T?) = convert.write(key, store(), value)
}
