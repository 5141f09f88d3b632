package com.syvolio.live.liveshow.view.giftplayer

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import java.lang.ref.WeakReference

/**
 * Plays particle gifts (keys starting with "particle"). Particles are drawn over the activity's
 * window, so it plays only once an activity is attached.
 */
class FKLiveParticleGiftPlayerLayout(context: Context, attrs: AttributeSet?) : FKLiveBaseGiftPlayerLayout(context, attrs) {

    private var activity: WeakReference<Activity>? = null

    fun attachActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    override fun canPlayThisGift(key: String) = key.startsWith("particle") && activity?.get() != null
}
