package com.syvolio.live.base.utils.storage

import com.tencent.mmkv.MMKV

/**
 * How one type of value is written to and read from an MMKV store.
 */
interface Convert<T> {

    fun write(key: String, mmkv: MMKV?, value: T?)

    fun read(key: String, mmkv: MMKV?): T?
}
