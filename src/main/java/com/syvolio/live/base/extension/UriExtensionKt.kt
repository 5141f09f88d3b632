/*
 * Appends key=value, using & if a ? already exists, without encoding.
 */
package com.syvolio.live.base.extension

fun String.joinUrl(key: String , value: String): String {
    val separator = if (this.contains("?")) "&" else "?"
    return this + separator + key + "=" + value
}
