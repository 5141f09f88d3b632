/*
 * Displays one system message line. The constructor that takes isActor chooses between the actor
 * layout and the standard layout, and the XML constructors always use the standard one. Setting
 * systemMessageModel copies its text into the inflated text view.
 */
package com.syvolio.live.liveshow.view.comment

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.liveshow.adapter.FKLiveSystemMessageViewModel

import kotlinx.android.synthetic.main.layout_system_message.view.*

/**
 * 系统消息
 */

class FKLiveSystemMessageLayout : FrameLayout {
    constructor(context: Context, isActor: Boolean) : super(context) {
        inflateLayout(isActor)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(false)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout(false)
    }

    private fun inflateLayout(isActor: Boolean) {
        if (isActor) {
            inflate(R.layout.layout_system_message_for_actor, true)
        } else {
            inflate(R.layout.layout_system_message, true)
        }
    }

    // Assigning null clears the model but leaves the previous text on screen.
    var systemMessageModel: FKLiveSystemMessageViewModel? = null
        set(value) {
            field = value
            value?.let {
                messageTextView.text = it.systemMessage
            }
        }
}
