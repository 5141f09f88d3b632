/*
 * Wraps Weibo SSO authorization for one Activity. authorize starts the flow with this object as
 * the listener, and handleAuthorizeCallback forwards activity results to the same SsoHandler. The
 * listener callbacks show a toast, or, for a valid session token, save it and pass it to
 * authCallback.
 */
package com.syvolio.live.login.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.syvolio.live.R
import com.syvolio.live.base.view.FKToastView
import com.sina.weibo.sdk.auth.AccessTokenKeeper
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler

class WeiBoLoginHelper(
        private val activity: Activity,
        private val authCallback: ((Oauth2AccessToken) -> Unit)?) : WbAuthListener {

    /**
     * Created once per helper, so authorize and handleAuthorizeCallback share the same handler.
     */
    private val ssoHandler: SsoHandler = SsoHandler(activity)

    override fun cancel() {
        FKToastView.showToast(activity, R.string.cancel)
    }

    override fun onFailure(message: WbConnectErrorMessage?) {
        FKToastView.showToast(activity, R.string.unkown_Error)
    }

    override fun onSuccess(token: Oauth2AccessToken?) {
        // A null token, or one without a valid session, is treated as a failure and is never saved
        // or passed on.
        if (token != null && token.isSessionValid) {
            AccessTokenKeeper.writeAccessToken(activity, token)
            authCallback?.invoke(token)
        } else {
            FKToastView.showToast(activity, R.string.is_not_work)
        }
    }

    fun handleAuthorizeCallback(requestCode: Int, resultCode: Int, data: Intent?) {
        ssoHandler.authorizeCallBack(requestCode, resultCode, data)
    }

    fun authorize() = ssoHandler.authorize(this)

    companion object {
        // Clears the stored token only when one can be read.
        fun clearAccessToken(context: Context) {
            val accessToken = AccessTokenKeeper.readAccessToken(context)
            if (accessToken != null) {
                AccessTokenKeeper.clear(context)
            }
        }
    }
}
