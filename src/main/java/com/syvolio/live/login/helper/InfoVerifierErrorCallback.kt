/*
 * Receives which login field failed validation, with one callback per kind of field.
 */
package com.syvolio.live.login.helper

interface InfoVerifierErrorCallback {
    fun onPasswordInvalid()

    fun onVerifyCodeInvalid()

    fun onUsernameInvalid()
}
