package com.syvolio.live.base.utils.crypt

import android.util.Base64
import java.security.GeneralSecurityException
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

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

/**
 * Decrypts a snap payload: AES/CBC/PKCS5Padding keyed by the SHA-256 of the password's UTF-8
 * bytes, the 16-byte IV before the ciphertext. A wrong password or broken input gives an empty
 * array.
 */
fun decrypt(bytes: ByteArray?, password: String): ByteArray {
    if (bytes == null || bytes.size <= 16) return ByteArray(0)
    return try {
        val key = MessageDigest.getInstance("SHA-256").digest(password.toByteArray(Charsets.UTF_8))
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(bytes, 0, 16))
        cipher.doFinal(bytes, 16, bytes.size - 16)
    } catch (e: GeneralSecurityException) {
        ByteArray(0)
    }
}

/**
 * Decrypts a Base64 snap text (see decrypt above) to its UTF-8 text; broken input gives "".
 */
fun decrypt(text: String?, password: String): String {
    val bytes = try {
        Base64.decode(text ?: "", Base64.NO_WRAP)
    } catch (e: IllegalArgumentException) {
        return ""
    }
    return String(decrypt(bytes, password), Charsets.UTF_8)
}
