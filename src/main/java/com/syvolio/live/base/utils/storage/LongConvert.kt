/*
 * Stores Long values in MMKV under a key, where writing null removes the key instead.
 */
package com.syvolio.live.base.utils.storage

import com.tencent.mmkv.MMKV

class LongConvert(private val defaultValue: Long = 0L) : Convert<Long> {

    override fun write(key: String, mmkv: MMKV?, value: Long?) {
        if (value != null) {
            mmkv?.putLong(key, value)
        } else {
            mmkv?.removeValueForKey(key)
        }
    }

    override fun read(key: String, mmkv: MMKV?): Long? {
        // A missing key reads back as defaultValue, 0 unless given; null comes back only when mmkv
        // is null.
        return mmkv?.getLong(key, defaultValue)
    }
}
