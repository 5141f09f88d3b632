/*
 * Stays GONE until a UserEntryConnectorMessage arrives on the main thread. It then fills in the
 * name and message, and applies the entry's text colour or restores the colours read from the
 * layout at init. It pins the inner banner to the start or end, slides it in from off screen on
 * that side and schedules the hide. A new entry while one shows replaces it and restarts the
 * timer.
 */
package com.syvolio.live.liveshow.view.entry

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.grpc.UserEntryConnectorMessage
import com.syvolio.live.base.utils.parseColorSafe
import com.syvolio.live.base.view.BaseLayout
import com.syvolio.live.liveshow.model.UserEntryDirection
import kotlinx.android.synthetic.main.layout_live_user_enter.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The banner of a viewer entering the room: it slides in from the side of the entry's direction
 * (left for L2R, right for R2L), stays on that side and goes a few seconds later.
 */
class FKLiveUserEnterLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseLayout(context, attrs, defStyle) {

    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending hide.
     */
    private val hide = Runnable { visibility = View.GONE }
    private val defaultNameColors: ColorStateList
    private val defaultMessageColors: ColorStateList

    init {
        inflate(R.layout.layout_live_user_enter, true)
        // Read before any entry changes the colours, so an entry without a colour gets the
        // layout's own colours back, not the previous entry's.
        defaultNameColors = viewerEnterUserNameTextView.textColors
        defaultMessageColors = viewerEnterMessageTextView.textColors
        visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: UserEntryConnectorMessage) {
        val entry = message.entity
        viewerEnterUserNameTextView.text = entry.user_2?.name
        viewerEnterMessageTextView.text = entry.message ?: context.getString(R.string.live_user_entered)
        entry.textColor?.let {
            viewerEnterUserNameTextView.setTextColor(it.parseColorSafe())
            viewerEnterMessageTextView.setTextColor(it.parseColorSafe())
        } ?: run {
            viewerEnterUserNameTextView.setTextColor(defaultNameColors)
            viewerEnterMessageTextView.setTextColor(defaultMessageColors)
        }
        // Any direction other than L2R, including null, is treated as R2L.
        val leftToRight = entry.userEntryDirection == UserEntryDirection.L2R
        (viewerEnterRootLayout.layoutParams as LayoutParams).gravity =
            Gravity.CENTER_VERTICAL or if (leftToRight) Gravity.START else Gravity.END
        viewerEnterRootLayout.requestLayout()
        val screenWidth = resources.displayMetrics.widthPixels.toFloat()
        // Starts a full screen width off the side it is aligned to: on a 1080 px screen, an L2R
        // banner starts at -1080 and slides to 0 in 300 ms.
        viewerEnterRootLayout.translationX = if (leftToRight) -screenWidth else screenWidth
        viewerEnterRootLayout.animate().translationX(0f).setDuration(SLIDE_MILLIS).start()
        visibility = View.VISIBLE
        // Cancelling the earlier hide gives a second entry within 3 s its full 3 s.
        removeCallbacks(hide)
        postDelayed(hide, SHOW_MILLIS)
    }

    companion object {
        private const val SLIDE_MILLIS = 300L
        /**
         * Counted from the start of the slide, so the banner rests in place for about 2.7 s.
         */
        private const val SHOW_MILLIS = 3_000L
    }
}
