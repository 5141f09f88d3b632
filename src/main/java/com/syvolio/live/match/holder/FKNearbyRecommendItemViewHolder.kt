/*
 * Binds one user tile of the horizontal same-city strip. It sizes the tile from the screen width,
 * then loads the avatar and sets the name text.
 */
package com.syvolio.live.match.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.match.model.NearbyUserModel
import kotlinx.android.synthetic.main.view_holder_nearby_recommend_item.view.*

class FKNearbyRecommendItemViewHolder(itemView: View): FKBaseRecyclerViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): FKNearbyRecommendItemViewHolder {
            return FKNearbyRecommendItemViewHolder(parent.inflate(R.layout.view_holder_nearby_recommend_item))
        }
    }

    override fun bindData(item: Any?) {
        if (item is NearbyUserModel) {
            val screenWidth = itemView.context.getScreenWidth()
            val separation = itemView.context.dpToPx(1)
            // Fixme: 这个数字
            val layoutWidth = ((screenWidth - 4 * separation) / 4.2f).toInt()
            // The width above divides the space left after four 1dp gaps by 4.2 and truncates;
            // e.g. 1080 px with 3 px gaps gives 1068 / 4.2 = 254.3, so 254.
            itemView.layoutParams.width = layoutWidth
            // Integer division runs first here: 254 / 3 * 4 = 84 * 4 = 336.
            itemView.layoutParams.height = layoutWidth / 3 * 4

            itemView.recommendUserAvatar.loadImage(item.avatarImage)
            itemView.recommendCityName.text = item.name
        }
    }
}
