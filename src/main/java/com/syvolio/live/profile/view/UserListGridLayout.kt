/*
 * Shows one user as a grid cell: the layout is inflated at construction, and bind fills it from a
 * UserListViewModel. Each bind looks up every child with findViewById, so the same view can be
 * bound again for another user. Besides the avatar, VIP icon and name, bind shapes the avatar
 * shadow background and picks the secondary line from the model's order.
 */
package com.syvolio.live.profile.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.view.VipImageView
import com.syvolio.live.profile.fragment.UserListOrder
import com.syvolio.live.profile.holder.UserListViewModel

class UserListGridLayout : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    /**
     * Runs inside each of the three constructors right after the super call, so the child views
     * exist before any bind call.
     */
    init {
        inflateLayout()
    }

    fun inflateLayout() {
        inflate(R.layout.layout_user_list_grid_layout, true)
    }

    fun bind(model: UserListViewModel) {
        val userNameTextView = findViewById<TextView>(R.id.userName)
        userNameTextView.paint.isFakeBoldText = true

        val avatarImageView = findViewById<ImageLoaderView>(R.id.userAvatarImageView)
        avatarImageView.loadImage(model.user.avatarImage)

        val vipIconImageView = findViewById<VipImageView>(R.id.vipIconImageView)
        vipIconImageView.configUserVipIcon(model.user.vip, model.user.annualVip, SensorPosition.Unknown, VipImageView.VipIconPositionRef.Profile)
        userNameTextView.text = model.user.name

        val userAvatarShadowView = findViewById<View>(R.id.userAvatarShadowView)
        // If the background is not a GradientDrawable, the as? cast yields null and the corner
        // step below is skipped.
        val shapeDrawable = userAvatarShadowView.background as? GradientDrawable
        // cornerRadii takes x and y radii for top-left, top-right, bottom-right and bottom-left in
        // that order, so the four leading zeros keep the top square and this radius goes on both
        // bottom corners.
        val corner = context.dpToPx(8).toFloat()
        // Round only the bottom corners of the shadow
        shapeDrawable?.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, corner, corner, corner, corner)

        // Only Newest, Active and Location fill subTextView, from heiAndWei, lastOnline and
        // location respectively; any other order leaves it as it was.
        when (model.order) {
            UserListOrder.Newest -> {
                val subTextView = findViewById<TextView>(R.id.subTextView)
                // A null or empty value hides the line, but the text is still assigned, so the
                // hidden view holds that value.
                subTextView.visibility = if (model.user.heiAndWei.isNullOrEmpty()) View.GONE else View.VISIBLE
                subTextView.text = model.user.heiAndWei
            }
            UserListOrder.Active -> {
                val subTextView = findViewById<TextView>(R.id.subTextView)
                subTextView.visibility = if (model.user.lastOnline.isNullOrEmpty()) View.GONE else View.VISIBLE
                subTextView.text = model.user.lastOnline
            }
            UserListOrder.Location -> {
                val subTextView = findViewById<TextView>(R.id.subTextView)
                subTextView.visibility = if (model.user.location.isNullOrEmpty()) View.GONE else View.VISIBLE
                subTextView.text = model.user.location
            }
            else -> {
            }
        }
    }
}
