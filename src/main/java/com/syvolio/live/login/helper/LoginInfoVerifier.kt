/*
 * Checks login form fields one at a time, returning the value when it passes and null when it
 * fails. Each failure notifies the optional callback and shows a toast, so callers only need to
 * test the result for null.
 */
package com.syvolio.live.login.helper

import android.content.Context
import com.syvolio.live.R
import com.syvolio.live.base.view.FKToastView

class LoginInfoVerifier(
    private val context: Context?,
    private val errorCallback: InfoVerifierErrorCallback? = null
) {

    fun validateUsername(username: String?): String? {
        if (username.isNullOrEmpty()) {
            errorCallback?.onUsernameInvalid()
            FKToastView.showToast(context, R.string.login_username_is_invalid_text)
            return null
        }
        return username
    }

    fun validatePassword(password: String?): String? {
        // A password needs at least six characters: "12345" fails and "123456" passes.
        if (password.isNullOrEmpty() || password.length < 6) {
            errorCallback?.onPasswordInvalid()
            FKToastView.showToast(R.string.login_password_is_invalid_text)
            return null
        }
        return password
    }

    fun validateVerifyCode(verifyCode: String?): String? {
        if (verifyCode.isNullOrEmpty()) {
            errorCallback?.onVerifyCodeInvalid()
            FKToastView.showToast(context, R.string.login_verify_code_must_not_be_null)
            return null
        }
        return verifyCode
    }

    /**
     * Both entries go through the password rule first, so a short confirm entry reports
     * onPasswordInvalid. A mismatch only shows a toast, with no callback; for example, "abcdef"
     * against "abcdeg" returns null.
     */
    fun validateConfirmPassword(password: String?, confirmPassword: String?): String? {
        val pass = validatePassword(password) ?: return null
        validatePassword(confirmPassword) ?: return null
        if (pass != confirmPassword) {
            FKToastView.showToast(context, R.string.confirm_password_not_same)
            return null
        }
        return pass
    }
}
