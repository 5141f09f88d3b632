package com.syvolio.live.profile.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.google.gson.Gson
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

    private var shownUser: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        val user = intent.getModel(User::class.java) ?: return finish()
        showUser(user)
        val sensorContext = intent.getModel(ProfileSensorContext::class.java)
        NetworkClient.userService.getUserProfile(user.userId(), viewProfilePrefer = sensorContext?.refer)
            .handle(this, { result -> result.user?.let { showUser(it) } })
    }

    /** The user this profile shows (the latest the server sent for them). */
    fun profileUser(): User = shownUser ?: User()

    private fun showUser(user: User) {
        shownUser = user
        findViewById<TextView>(R.id.userProfileName).text = user.name
    }

    companion object {
        private const val IGNORE_PUSH_KEY = "IGNORE_PUSH"
        private const val RECOMMEND_CONTEXT_KEY = "RECOMMEND_CONTEXT"

        /**
         * Opens the profile of user; a null context or user opens nothing. ignorePush marks a
         * profile opened from the app's own screens (not from a push); recommendContext is the
         * recommend context of the card or list the user was shown on (kept as JSON in the intent).
         */
        fun start(
            context: Context?,
            user: User?,
            sensorContext: ProfileSensorContext,
            ignorePush: Boolean = false,
            recommendContext: Map<String, Any>? = null
        ) {
            context ?: return
            user ?: return
            context.startActivity(
                Intent(context, UserProfileActivity::class.java).putModel(user).putModel(sensorContext)
                    .putExtra(IGNORE_PUSH_KEY, ignorePush)
                    .putExtra(RECOMMEND_CONTEXT_KEY, recommendContext?.let { Gson().toJson(it) })
            )
        }
    }
}
