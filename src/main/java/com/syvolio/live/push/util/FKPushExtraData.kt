/*
 * Parses a nullable JSON string into PushExtraData, returning null for null input.
 */
package com.syvolio.live.push.util

import com.google.gson.Gson

fun String?.parsePushExtraData(): PushExtraData? {
    return if (this != null) {
        Gson().fromJson(this, PushExtraData::class.java)
    } else {
        null
    }
}
