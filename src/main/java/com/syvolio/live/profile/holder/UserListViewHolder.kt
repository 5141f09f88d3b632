/*
 * Binds a UserListViewModel into one of two child layouts. In grid mode the grid child gets a
 * square-ish cell sized from the screen width, and in list mode the linear child fills the width.
 * Exactly one of the two children is visible after each bind.
 */
package com.syvolio.live.profile.holder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import kotlinx.android.synthetic.main.view_holder_user_list.view.*

class UserListViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {

        fun create(parent: ViewGroup): UserListViewHolder = UserListViewHolder(parent.inflate(R.layout.view_holder_user_list))
    }

    override fun bindData(data: Any?) {
        if (data !is UserListViewModel) return

        if (data.isGridLayout) {
            // Four 10dp gaps are subtracted from the screen width. At 1080px and 3x density this
            // gives 1080 - 120 = 960px, split into three 320px columns.
            val screenWidth = itemView.context.getScreenWidth() - 4 * itemView.context.dpToPx(10)
            val colWidth = (screenWidth / 3).toInt()
            // The cell height is a 3:4 ratio in integer math, so 320 * 4 / 3 = 426. The new
            // FrameLayout params drop any margins or gravity that were set in XML.
            itemView.userListGridLayout.layoutParams = FrameLayout.LayoutParams(colWidth, colWidth * 4 / 3)
            itemView.userListGridLayout.visibility = View.VISIBLE
            itemView.userListLinearLayout.visibility = View.GONE

            // The grid child receives the whole model, while the linear child below receives only
            // the User.
            itemView.userListGridLayout.bind(data)
        } else {
            itemView.userListLinearLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            itemView.userListLinearLayout.visibility = View.VISIBLE
            itemView.userListGridLayout.visibility = View.GONE

            itemView.userListLinearLayout.bind(data.user)
        }
    }
}
