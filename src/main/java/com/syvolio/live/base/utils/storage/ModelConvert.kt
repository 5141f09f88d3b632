/*
 * Saves objects of the given class in MMKV as Gson JSON strings and rebuilds them on read.
 */
package com.syvolio.live.base.utils.storage

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

class ModelConvert<T>(private val type: Class<T>) : Convert<T> {

    override fun write(key: String, mmkv: MMKV?, value: T?) {
        mmkv?.encode(key, Gson().toJson(value))
    }

    override fun read(key: String, mmkv: MMKV?): T? {
        // A missing key or null mmkv gives a null string, which Gson turns into a null result.
        return Gson().fromJson(mmkv?.decodeString(key), type)
    }
}
