package com.syvolio.live.base.utils

private val MOBILE_PHONE_PATTERN = Regex("^1[3-9]\\d{9}$")

/**
 * Whether the text is a mainland mobile number: 11 digits starting with 13 to 19, spaces ignored.
 */
fun isValidPhone(phone: String?): Boolean =
    phone != null && MOBILE_PHONE_PATTERN.matches(phone.replace(" ", ""))
