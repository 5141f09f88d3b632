/*
 * String helpers for styling substrings, collapsing blank lines, parsing slash-separated score
 * strings, detecting emoji, checking passwords and measuring text. The JvmName keeps the
 * Java-facing class name StringExtensionKt.
 */
@file:JvmName("StringExtensionKt")

package com.syvolio.live.base.extension

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.syvolio.live.R
import java.util.regex.Pattern
import kotlin.math.pow

/**
 * Only the first match is styled. isNext is passed as indexOf's ignoreCase argument, so true
 * matches regardless of case. A missing match yields an empty 0..0 span, and a null spanStr
 * returns null.
 */
fun String.setSpan(what: Any, spanStr: String?, isNext: Boolean = true): SpannableString? {
    spanStr?.let {
        var start = indexOf(spanStr, 0, isNext)
        var end = start + it.length

        if (start == -1) {
            start = 0
            end = 0
        }

        val styledText = SpannableString(this)
        styledText.setSpan(
            what,
            start,
            end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return styledText
    } ?: kotlin.run {
        return null
    }
}

fun String.setColorSpan(foregroundColor: Int, spanStr: String?, isNext: Boolean = true): SpannableString? =
    setSpan(ForegroundColorSpan(foregroundColor), spanStr, isNext)

/**
 * A line break followed by one or more whitespace-only lines becomes a single CRLF, so "a\n\n\nb"
 * becomes "a\r\nb". A lone newline is left as is.
 */
fun String.deleteBlankLine(): String? = Pattern.compile("(\r?\n(\\s*\r?\n)+)").matcher(this).replaceAll("\r\n")

/**
 * Each comma-separated part "a/b" adds a / b divided by 60 to the power of its index. For example,
 * "90/3,30/1" gives 30 + 30 / 60 = 30.5. Any empty side of a slash returns null.
 */
fun String.score2dimensionality(): Double? {
    val splitStringList = split(",")

    if (splitStringList.isNotEmpty()) {
        val count = splitStringList.size
        var result = 0.0
        for (i in 0 until count) {
            val finalScores = splitStringList[i]
            val resultScores = finalScores.split("/")
            if (resultScores.contains("")) {
                return null
            }
            result += resultScores[0].toDouble() / resultScores[1].toDouble() / 60.0.pow(i.toDouble())
        }
        return result
    }

    return null
}

fun String.containsEmoJi(): Boolean {
    val len = length
    for (i in 0 until len) {
        // The loop steps one char at a time, so the low half of a surrogate pair is read alone as
        // 0xDC00..0xDFFF and flagged. Any character above 0xFFFF therefore returns true.
        codePointAt(i).let {
            if (isEmojiCharacter(it)) return true
        }
    }
    return false
}

// True for code points outside the ranges allowed in plain text
fun isEmojiCharacter(codePoint: Int): Boolean {
    // Surrogates, control characters other than tab, LF and CR, and 0xFFFE/0xFFFF all return true.
    return !(
            codePoint == 0x0 ||
                    codePoint == 0x9 ||
                    codePoint == 0xA ||
                    codePoint == 0xD ||
                    codePoint in 0x20..0xD7FF || codePoint in 0xE000..0xFFFD ||
                    codePoint in 0x10000..0x10FFFF
            )
}


/**
 * Reports the first failing rule as a string resource id, checking length 8..20 first. Allowed
 * characters are ASCII digits, letters and printable punctuation; a space counts as invalid.
 */
fun checkPasswordStrength(
    password: String,
    callback: (isSuccess: Boolean, res: Int?) -> Unit
) {
    val length = password.length
    if (length < 8 || length > 20) {
        callback.invoke(false, R.string.password_length_condition)
        return
    }

    var hasDigit = false
    var hasLetter = false
    var hasSpecialChar = false
    var invalidChar = false

    val chars = password.toCharArray()
    for (ch in chars) {
        if (ch in '0'..'9') {
            hasDigit = true
        } else if (ch in 'A'..'Z' || ch in 'a'..'z') {
            hasLetter = true
        } else if (ch in '!'..'/' || ch in ':'..'@' || ch in '['..'`' || ch in '{'..'~') {
            hasSpecialChar = true
        } else {
            invalidChar = true
            // The loop stops at the first invalid character. The invalid check is reported before
            // the category check, so "ab 12" fails as invalid characters.
            break
        }
    }

    // At least two of the three categories must be present. "abc12345" passes; "abcdefgh" fails.
    val timeCount = listOf(hasDigit, hasLetter, hasSpecialChar).filter {  it }.size >= 2

    if (invalidChar) {
        callback.invoke(false, R.string.password_only_contain_letters_numbers_symbols)
        return
    }

    if (!timeCount) {
        callback.invoke(false, R.string.password_contain_at_least_two_type)
        return
    }

    callback.invoke(true, null)
    return
}

fun String.getTextWidth(paint: Paint): Float {
    return paint.measureText(this)
}
