package com.syvolio.live.base.utils.crypt

import java.security.MessageDigest

private val HEX_DIGITS = "0123456789abcdef".toCharArray()

/**
 * The digest of the text's UTF-8 bytes as lowercase hex; with the default MD5 it equals
 * com.sina.weibo.sdk.utils.MD5.hexdigest, e.g. "abc" gives "900150983cd24fb0d6963f7d28e17f72".
 * Download caches use it to name files after their URL. algorithm is a MessageDigest name
 * ("MD5", "SHA-1", "SHA-256"); an unknown one throws NoSuchAlgorithmException.
 */
fun hashString(input: String, algorithm: String = "MD5"): String {
    val bytes = MessageDigest.getInstance(algorithm).digest(input.toByteArray(Charsets.UTF_8))
    val result = StringBuilder(bytes.size * 2)
    bytes.forEach {
        val value = it.toInt()
        result.append(HEX_DIGITS[(value shr 4) and 0x0f])
        result.append(HEX_DIGITS[value and 0x0f])
    }
    return result.toString()
}
