package com.syvolio.live.match.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.fresco.FKAHImageView
import com.syvolio.live.base.view.RoundedFrameLayout
import com.syvolio.live.profile.model.User

/**
 * The profile card of a recommended user on the match page: the user's first avatar case (else
 * the avatar), the name, and a menu button. Touches go on to the swipe stack; the card only keeps
 * the side of the last one.
 */
class FKMatchProfileCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RoundedFrameLayout(context, attrs, 0) {

    private val imageView = FKAHImageView(context)
    private val nameTextView = TextView(context)
    private val menuImageView = ImageView(context)

    /**
     * true when the last touch was on the left half, false on the right half, null before any.
     */
    private var lastTouchOnLeft: Boolean? = null

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        nameTextView.setTextColor(Color.WHITE)
        nameTextView.textSize = 22f
        val padding = context.dpToPx(16)
        addView(nameTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START).apply {
            setMargins(padding, padding, padding, padding)
        })
        menuImageView.setImageResource(android.R.drawable.ic_menu_more)
        addView(menuImageView, LayoutParams(context.dpToPx(40), context.dpToPx(40), Gravity.TOP or Gravity.END).apply {
            setMargins(padding, padding, padding, padding)
        })
    }

    fun bindUser(user: User) {
        imageView.appLoad(user.avatarProfile.firstOrNull()?.avatarImage ?: user.avatarImage)
        nameTextView.text = user.name
    }

    fun setCorner(radius: Int) {
        setCornerRadius(radius)
    }

    fun setMenuClick(onClick: () -> Unit) {
        menuImageView.onSingleClick { onClick() }
    }

    /**
     * The side of the card the last touch was on (true: left), which way the match page shakes
     * the card on a tap; null before any touch.
     */
    fun getCardState(): Boolean? = lastTouchOnLeft

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            lastTouchOnLeft = ev.x < width / 2f
        }
        return super.dispatchTouchEvent(ev)
    }
}
