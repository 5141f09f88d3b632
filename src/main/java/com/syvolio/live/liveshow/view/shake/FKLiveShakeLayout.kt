/*
 * Reacts to a shake message for the current show. It shows the optional text and slides the parent
 * view left and right around its place. Then it hides itself SHOW_MILLIS after the latest message.
 */
package com.syvolio.live.liveshow.view.shake

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.grpc.LiveShowShakeConnectorMessage
import com.syvolio.live.base.view.BaseLayout
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import kotlinx.android.synthetic.main.layout_live_shake.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The anchor shook the room: the room (this view's parent) shakes while the message shows. */
class FKLiveShakeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseLayout(context, attrs, defStyle) {

    /**
     * Kept as one instance, so a newer message can cancel the older hide.
     */
    private val hide = Runnable { visibility = View.GONE }

    init {
        inflate(R.layout.layout_live_shake, true)
        visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: LiveShowShakeConnectorMessage) {
        if (message.liveShowId != FKLiveConstantsData.liveShowModel?.itemId) return
        shakeMessageTextView.text = message.entity.message
        // An empty or null message hides only the text; the layout itself still shows.
        shakeMessageTextView.visibility = if (message.entity.message.isNullOrEmpty()) View.GONE else View.VISIBLE
        visibility = View.VISIBLE
        // Falls back to shaking itself when the parent is not a View.
        val room = parent as? View ?: this
        // 12 dp in pixels; at density 3 this is 36 px.
        val offset = resources.displayMetrics.density * 12
        // Eight keyframes spread over 800 ms, the swing halving before it ends back at 0.
        ObjectAnimator.ofFloat(room, View.TRANSLATION_X, 0f, offset, -offset, offset, -offset, offset / 2, -offset / 2, 0f)
            .setDuration(SHAKE_MILLIS).start()
        // A new shake restarts the 3 s timer, so the view stays up 3 s after the last message.
        removeCallbacks(hide)
        postDelayed(hide, SHOW_MILLIS)
    }

    companion object {
        private const val SHAKE_MILLIS = 800L
        private const val SHOW_MILLIS = 3_000L
    }
}
