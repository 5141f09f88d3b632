/*
 * Reads and writes String values in MMKV without any conversion.
 */
package com.syvolio.live.base.utils.storage

import com.tencent.mmkv.MMKV

class StringConvert : Convert<String> {
    override fun write(key: String, mmkv: MMKV?, value: String?) {
        mmkv?.putString(key, value)
    }

    override fun read(key: String, mmkv: MMKV?): String? {
        // A missing key reads as an empty string rather than null.
        return mmkv?.getString(key, "")
    }
}
