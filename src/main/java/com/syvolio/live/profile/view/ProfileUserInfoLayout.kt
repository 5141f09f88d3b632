/*
 * Shows a user's name in large bold black text above a smaller gray line of their age, location
 * and last online time.
 */
package com.syvolio.live.profile.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.syvolio.live.profile.model.User

/**
 * The profile header's user line: the name, then age, location and last online time.
 */
class ProfileUserInfoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val nameTextView = TextView(context).apply {
        setTextColor(Color.BLACK)
        textSize = 22f
        paint.isFakeBoldText = true
    }
    private val infoTextView = TextView(context).apply {
        setTextColor(Color.GRAY)
        textSize = 14f
    }

    init {
        orientation = VERTICAL
        addView(nameTextView)
        addView(infoTextView)
    }

    fun bindUser(user: User) {
        nameTextView.text = user.name
        // Missing and empty parts are dropped before joining, so no separator is left dangling:
        // age 25, an empty location and lastOnline "1h" give "25 · 1h".
        infoTextView.text = listOfNotNull(user.age?.toString(), user.location, user.lastOnline)
            .filter { it.isNotEmpty() }.joinToString(" · ")
    }
}
