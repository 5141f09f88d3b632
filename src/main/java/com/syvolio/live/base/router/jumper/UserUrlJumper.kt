/*
 * Resolves a user id from a URI, loads that user's profile over the network, and opens the profile
 * screen. The tracking context it passes marks the visit as coming from a URL scheme.
 */
package com.syvolio.live.base.router.jumper

import android.content.Context
import android.net.Uri
import com.syvolio.live.AppApplication
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handleByContext
import com.syvolio.live.base.network.model.ViewProfilePrefer
import com.syvolio.live.base.router.IUrlJumper
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.profile.activity.UserProfileActivity

class UserUrlJumper : IUrlJumper {
    override fun jump(context: Context?, uri: Uri, params: String?) {
        // The query parameter wins when it is non-empty. Otherwise the path is used, so
        // "/42&shareby=x" yields "42".
        val userId = uri.getQueryParameter("userId").let {
            if (it.isNullOrEmpty()) {
                // Fall back to the id carried in the path, without any share suffix
                uri.path?.replace("/", "")?.split("&shareby=")?.firstOrNull()
            } else it
        }
        // A null id skips the request. The context is not checked here and is passed to the
        // profile screen as it stands.
        userId?.let {
            NetworkClient.userService.myProfile(it)
                .handleByContext(AppApplication.application.applicationContext, { result ->
                    val profilePrefer = ViewProfilePrefer.URLSchemeToProfile.value
                    // The "me" flag defaults to false when the result carries no user.
                    val profileContext = ProfileSensorContext(
                        profilePrefer,
                        null,
                        result.user?.me ?: false,
                        SensorPosition.Unknown,
                        SensorPosition.Unknown,
                        null,
                        null
                    )
                    UserProfileActivity.start(
                        context,
                        result.user,
                        profileContext
                    )
                }, null)
        }
    }
}
