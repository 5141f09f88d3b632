package com.syvolio.live.setting.view

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx

/**
 * The notice that the server has limited this account (it may not send messages now): a dimmed
 * cover over the activity's content with the text and a button that takes it away.
 */
class LimitedAccountLayout(private val activity: Activity) : FrameLayout(activity) {

    init {
        id = R.id.limitedLayout
        isClickable = true
        setBackgroundColor(0x66000000)
        val padding = activity.dpToPx(20f)
        val card = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            setPadding(padding, padding, padding, padding)
            addView(TextView(activity).apply { setText(R.string.account_limited_tips) })
            addView(TextView(activity).apply {
                id = R.id.limitedConfirmButton
                setText(R.string.confirm)
                gravity = Gravity.END
                setPadding(0, padding, 0, 0)
                setOnClickListener { (this@LimitedAccountLayout.parent as? ViewGroup)?.removeView(this@LimitedAccountLayout) }
            })
        }
        addView(card, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
            setMargins(padding, 0, padding, 0)
        })
    }

    /** Puts the notice over the activity's content (once). */
    fun show() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        if (content.findViewById<LimitedAccountLayout>(R.id.limitedLayout) == null) {
            content.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }
}
