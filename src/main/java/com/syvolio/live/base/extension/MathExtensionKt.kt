/*
 * Numeric formatting helpers: rounding to decimals, Chinese numerals for 1..99, and approximate
 * counts.
 */
package com.syvolio.live.base.extension

fun roundToOneDecimal(value: Float): Float {
    // Math.round on a Float returns an Int, so 2.46 becomes 24.6, then 25, then 2.5.
    return Math.round(value * 10) / 10f
}

fun roundToTwoDecimals(value: Float): Float {
    return Math.round(value * 100) / 100f
}

/**
 * 25 gives 二十五 and 10 gives 十. A zero ones digit recurses to "". 0, negative numbers and values of
 * 100 or more give "".
 */
fun Int.toChineseNumber(): String {
    val units = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")

    val tenDigit = this / 10
    return if (tenDigit in 1..9) {
        (if (tenDigit > 1) tenDigit.toChineseNumber() else "") + units.last() + (this % 10).toChineseNumber()
    } else if (this in 1..9) {
        units[this - 1]
    } else {
        ""
    }
}

/**
 * 257 gives "200+", 47 gives "40" and 7 gives "0".
 */
fun Int.formatApproximateNumber(): String {
    return if (this >= 100) {
        "${this - this % 100}" + "+"
    } else {
        (this - this % 10).toString()
    }
}
