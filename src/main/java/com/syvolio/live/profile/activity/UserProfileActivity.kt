package com.syvolio.live.profile.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.profile.model.User

/**
 * A user's profile: shows the user it was opened with, then the profile the server has for them.
 */
class UserProfileActivity : FKBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        val user = intent.getModel(User::class.java) ?: return finish()
        showUser(user)
        val sensorContext = intent.getModel(ProfileSensorContext::class.java)
        NetworkClient.userService.getUserProfile(user.userId(), viewProfilePrefer = sensorContext?.refer)
            .handle(this, { result -> result.user?.let { showUser(it) } })
    }

    private fun showUser(user: User) {
        findViewById<TextView>(R.id.userProfileName).text = user.name
    }

    companion object {
        /** Opens the profile of user; a null context or user opens nothing. */
        fun start(context: Context?, user: User?, sensorContext: ProfileSensorContext) {
            context ?: return
            user ?: return
            context.startActivity(
                Intent(context, UserProfileActivity::class.java).putModel(user).putModel(sensorContext)
            )
        }
    }
}
