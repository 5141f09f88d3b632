/*
 * Answers login-state questions from values kept in LocalStore, and opens the login-trouble page
 * through the URL router.
 */
package com.syvolio.live.login.helper

import android.content.Context
import com.syvolio.live.base.extension.joinUrl
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.router.UrlRouter
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.profile.model.User

object LoginHelper {
    fun isLoggedIn(): Boolean {
        return LocalStore.currentUser.get() != null && LocalStore.authToken.get() != null
    }

    fun isProfileComplete(): Boolean {
        // Both values must be present and profileIncomplete must be false. A null user or a null
        // flag falls back to true, which counts as incomplete.
        return ((LocalStore.currentUser.get() != null) && (LocalStore.authToken.get() != null)) && !((LocalStore.currentUser.get() as User?)?.profileIncomplete ?: true)
    }

    /**
     * 打开登录问题页
     */
    fun openLoginTrouble(context: Context?, ref: ForRecoverPasswordEnum) {
        // A server-supplied URL from the stored constants wins. If it is null or empty, the base
        // URL plus the fixed path is used instead, and ref.type is appended as the ref parameter.
        val userLoginTroubleUrl = (LocalStore.constantsResult.get())?.urlModel?.urlLoginTrouble
        val url =
            if (userLoginTroubleUrl.isNullOrEmpty()) {
                NetworkClient.baseUrl() + "/user/login/trouble"
            } else {
                userLoginTroubleUrl
            }
        UrlRouter.openUrl(context, url.joinUrl("ref", ref.type))
    }
}
