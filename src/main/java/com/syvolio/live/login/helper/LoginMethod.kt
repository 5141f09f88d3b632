package com.syvolio.live.login.helper

/**
 * How the user signs in; the password page receives it in its arguments, and the sign-in result
 * is logged under it.
 */
enum class LoginMethod {
    VerificationCodeLogin,
    PhoneNumberAndPasswordLogin,
    UserNameAndPassWordLogin,
    WeiBoLogin,
    OneClickLogin
}
