/*
 * Binds a nearby-user grid cell whose avatar is shown blurred. It sizes the cell to a third of the
 * screen width at a 3:4 aspect ratio, then loads the image and the distance text. The companion
 * factory inflates the layout, and bindData ignores items of any other type.
 */
package com.syvolio.live.match.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.imageloader.BlurModel
import com.syvolio.live.base.imageloader.ImageLoaderOptions
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.match.model.NearbyHideUserViewModel
import kotlinx.android.synthetic.main.view_holder_nearby_hide_user.view.*

class FKNearbyHideUserViewHolder(itemView: View): FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): FKNearbyHideUserViewHolder {
            return FKNearbyHideUserViewHolder(parent.inflate(R.layout.view_holder_nearby_hide_user))
        }
    }

    override fun bindData(item: Any?) {
        if (item is NearbyHideUserViewModel) {
            val screenWidth = itemView.context.getScreenWidth()
            val separation = itemView.context.dpToPx(1)
            // Three columns share the width with four 1dp gaps; e.g. a 1080 px screen with 3 px
            // gaps gives (1080 - 12) / 3 = 356.
            val layoutWidth = (screenWidth - 4 * separation) / 3
            itemView.layoutParams.width = layoutWidth
            // Integer division runs before the multiply, so 356 / 3 * 4 = 118 * 4 = 472, slightly
            // under an exact 3:4 height.
            itemView.layoutParams.height = layoutWidth / 3 * 4


            itemView.nearbyHideUserAvatar.loadImage(item.image, ImageLoaderOptions(
                blurModel = BlurModel(blurRadius = 9)))
            // A null distance clears the view's existing text.
            itemView.nearbyHideUserDistance.text = item.distance ?: ""
        }
    }
}
