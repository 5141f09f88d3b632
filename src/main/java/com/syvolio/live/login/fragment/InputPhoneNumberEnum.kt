/*
 * Two input modes for the phone-number step, each with an integer type code.
 */
package com.syvolio.live.login.fragment

enum class InputPhoneNumberEnum(val type: Int) {

    Password(0x01),
    VerificationCode(0x00),
}
