package com.syvolio.live.base.utils.text

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan

object FKSpannableUtil {

    fun applySpans(content: String, spans: List<String>, foregroundColor: Int?,
                   backgroundColor: Int?, fakeBold: Boolean = false, clickableSpans: List<ClickableSpan>): SpannableStringBuilder? {
        // Returns null, not an unstyled builder, when there is nothing to style or no text.
        if (spans.isEmpty() || content.isEmpty()) return null
        var result = SpannableStringBuilder(content)

        // Each entry in spans is paired by index with clickableSpans, so clickableSpans must be at
        // least as long as spans.
        spans.forEachIndexed { index, span ->
            val start = content.indexOf(span)
            val end = start + span.length
            // A span text that is not found is skipped, and its clickable span goes unused.
            if (start != -1) {
                // The replacement has the same text and length, so offsets found in content stay
                // valid for later entries.
                result = result.replace(start, end, createSpan(span, foregroundColor, backgroundColor, fakeBold, clickableSpans[index]))
            }
        }
        return result
    }

    fun createSpan(text: String, foregroundColor: Int?, backgroundColor: Int?, fakeBold: Boolean, span: ClickableSpan): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(text)

        spannable.setSpan(span, 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        if (foregroundColor != null) {
            spannable.setSpan(ForegroundColorSpan(foregroundColor), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        if (fakeBold) {
            // Style 0 adds no typeface style. Boldness comes from the paint flag set by
            // FakeBoldForegroundSpan.
            spannable.setSpan(FakeBoldForegroundSpan(0), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (backgroundColor != null) {
            spannable.setSpan(BackgroundColorSpan(backgroundColor), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

    /**
     * Replaces the text from the first to the last occurrence of [str] (delimiters included)
     * with the text between them, colored with [color].
     */
    fun colorBetween(content: String, str: String, color: Int): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(content)
        var firstIndex = spannable.indexOf(str)
        var lastIndex = spannable.lastIndexOf(str)

        // With a single occurrence the first and last indices match, and the text is returned
        // unchanged.
        if (firstIndex != -1 && lastIndex != -1 && firstIndex != lastIndex) {
            // For example, "a#bc#d" with "#" gives first 1 and last 4, and between is "bc".
            val between = spannable.subSequence(firstIndex + 1, lastIndex)
            val spanned = SpannableStringBuilder(between.toString())
            spanned.setSpan(ForegroundColorSpan(color), 0, spanned.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // The end is made exclusive so the closing delimiter is removed too, turning "a#bc#d"
            // into "abcd".
            lastIndex += 1
            spannable.replace(firstIndex, lastIndex, spanned)
        }

        return spannable
    }

    fun setSpanOnText(content: String, str: String, span: Any): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(content)
        // Only the first occurrence gets the span, and the text itself is never changed.
        if (spannable.contains(str)) {
            val first = spannable.indexOf(str)
            val last = first + str.length
            if (first != -1) {
                spannable.setSpan(span, first, last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannable
    }
}
