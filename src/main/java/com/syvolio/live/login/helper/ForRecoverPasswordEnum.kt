package com.syvolio.live.login.helper

/**
 * Why the login trouble page is opened; type goes to the page as its ref parameter.
 */
enum class ForRecoverPasswordEnum(val type: String) {
    Help("help"),
    ForgetPassword("forget_password"),
    InvalidNumber("invalid_number")
}
