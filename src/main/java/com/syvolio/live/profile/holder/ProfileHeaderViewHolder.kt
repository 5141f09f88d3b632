/*
 * Binds the profile header row: it sizes the media pager and its shadow from the screen width,
 * passes the user to the pager and the info layout, and picks the action button and relationship
 * labels. bindData drives the bind. bindUser then shows exactly one of the follow, message or
 * edit-profile buttons through the three show methods. Each show method sets all three
 * visibilities, so nothing is left over from a user bound earlier.
 */
package com.syvolio.live.profile.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.match.view.FKShadowLayout
import com.syvolio.live.profile.model.User
import com.syvolio.live.profile.view.ProfileMediaViewPagerLayout
import com.syvolio.live.profile.view.ProfileUserInfoLayout

class ProfileHeaderViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(item: Any?) {
        // Any other item type returns here and leaves the views as they were last bound.
        if (item !is ProfileHeaderViewModel) {
            return
        }

        // The media area keeps a 3:4 aspect ratio
        val itemWidth = itemView.context.getScreenWidth() - itemView.context.dpToPx(17) * 2
        // Width is the screen minus 17 dp on each side; e.g. a 1080 px screen where 17 dp is 51 px
        // gives 978 px wide and 1304 px tall.
        val itemHeight = (4 * itemWidth.toFloat() / 3f).toInt()

        val viewPagerLayout = itemView.findViewById<ProfileMediaViewPagerLayout>(R.id.profileMediaViewPagerLayout)
        viewPagerLayout.layoutParams.height = itemHeight

        val shadowLayout = itemView.findViewById<FKShadowLayout>(R.id.shadowView)
        // The shadow gets the same height so it matches the pager.
        shadowLayout.layoutParams.height = itemHeight

        viewPagerLayout.bindUser(item.user, itemView.context.dpToPx(12))

        bindUser(item.user)

        val profileUserInfoLayout = itemView.findViewById<ProfileUserInfoLayout>(R.id.profileUserInfoLayout)
        profileUserInfoLayout.bindUser(item.user)
    }

    fun setFollowButtonState(following: Boolean) {
        itemView.findViewById<ImageView>(R.id.followImageView).visibility = View.VISIBLE
        val followDrawable = if (following) {
            R.mipmap.icon_user_profile_followed
        } else {
            R.mipmap.match_follow_button
        }
        itemView.findViewById<ImageView>(R.id.followImageView).setImageResource(followDrawable)
        itemView.findViewById<ImageView>(R.id.messageImageView).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.editMyProfileImageView).visibility = View.GONE
    }

    fun showSelfActions() {
        itemView.findViewById<ImageView>(R.id.followImageView).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.messageImageView).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.editMyProfileImageView).visibility = View.VISIBLE
    }

    fun showMessageOnly() {
        itemView.findViewById<ImageView>(R.id.followImageView).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.messageImageView).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.editMyProfileImageView).visibility = View.GONE
    }

    fun bindUser(user: User) {
        when {
            // Own profile is checked first, so it shows the edit button even when the user is also
            // a match; with no stored current user the right-hand side is null.
            user.userId() == LocalStore.currentUser.get()?.userId() -> {
                showSelfActions()
            }

            user.match -> {
                showMessageOnly()
            }

            else -> {
                // user.aloha selects the followed or the follow drawable.
                setFollowButtonState(user.aloha)
            }
        }

        // A match takes priority over alohaGet; with neither, the text is null, which the next
        // step turns into GONE.
        itemView.findViewById<TextView>(R.id.userRelationshipTextView).text = when {
            user.match -> itemView.context.getString(R.string.each_other_follow)
            user.alohaGet -> itemView.context.getString(R.string.user_follow_you)
            else -> null
        }

        itemView.findViewById<TextView>(R.id.userRelationshipTextView).visibility =
            if (itemView.findViewById<TextView>(R.id.userRelationshipTextView).text.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }

        itemView.findViewById<ImageView>(R.id.userMatchedSignImageView).visibility = if (user.match) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    companion object {
        fun create(parent: ViewGroup) = ProfileHeaderViewHolder(
            parent.inflate(R.layout.view_holder_profile_header)
        ).apply { makeFullSpan() }
    }
}
