/*
 * Shows one user as a list row: the layout is inflated at construction, and bind fills it from a
 * User, finding each child with findViewById on every call. The summary, the location and
 * active-time line and the match label are each hidden when their data is missing and shown
 * otherwise. This lets the same view be rebound to another user.
 */
package com.syvolio.live.profile.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.profile.model.User

class UserListLinearLayout : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    init {
        inflateLayout()
    }

    fun inflateLayout() {
        inflate(R.layout.layout_user_list_linear_layout, true)
    }

    fun bind(user: User) {
        findViewById<TextView>(R.id.userNameTextView).apply { paint.isFakeBoldText = true }
        findViewById<ImageLoaderView>(R.id.avatarImageView).apply { loadImage(user.avatarImage) }
        findViewById<TextView>(R.id.userNameTextView).text = user.name
        if (user.summaryInfo.isNullOrEmpty()) {
            findViewById<TextView>(R.id.userInfoTextView).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.userInfoTextView).apply {
                visibility = View.VISIBLE
                text = user.summaryInfo
            }
        }

        when {
            user.location.isNullOrEmpty() && user.lastOnline.isNullOrEmpty() -> {
                findViewById<TextView>(R.id.locationAndActiveTimeTextView).visibility = View.GONE
            }

            else -> {
                findViewById<TextView>(R.id.locationAndActiveTimeTextView).apply {
                    visibility = View.VISIBLE
                    // Location takes priority. With location "A" and lastOnline "B", the text is
                    // location_and_active_time formatted with "A" and "B", shown beside the
                    // location icon. With only "A" the text is "A". With only "B" the text is "B"
                    // with no icon. The outer check means one of these two branches always
                    // matches.
                    when {
                        !user.location.isNullOrEmpty() -> {
                            setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_userlist_location, 0, 0, 0)
                            text = if (!user.lastOnline.isNullOrEmpty()) this@UserListLinearLayout.context.getString(R.string.location_and_active_time, user.location, user.lastOnline) else user.location
                        }

                        !user.lastOnline.isNullOrEmpty() -> {
                            // Clears any location icon that an earlier bind left on this view.
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            text = user.lastOnline
                        }
                    }
                }
            }
        }

        findViewById<TextView>(R.id.userMatchedTextView).apply { paint.isFakeBoldText = true }
        // The match label shows only when user.match is true, and it is bolded through its paint
        // on every bind.
        findViewById<TextView>(R.id.userMatchedTextView).visibility = if (user.match) View.VISIBLE else View.GONE
    }
}
