/*
 * Binds a FeedModel post as a half-width grid cell. The cover view is sized from the first image's
 * clamped aspect ratio, an icon marks videos or multi-image posts, and the cover is loaded. Unlike
 * the other profile holders, create does not apply makeFullSpan.
 */
package com.syvolio.live.profile.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.feed.model.FeedModel

open class ProfilePostMediaViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(item: Any?) {
        if (item !is FeedModel) {
            return
        }

        val coverImage = item.imageListFirst
        // Without a first image the cell is not resized, the icon is not updated and no image is
        // loaded.
        coverImage?.apply {
            // Clamp the cover aspect ratio between 3:4 and 1:1
            var ratio = this.width.toFloat() / this.height.toFloat()
            if (ratio > 1f) {
                ratio = 1f
            } else if (ratio < 0.75f) {
                // E.g. 1080x1920 gives 0.5625, raised to 0.75; 1920x1080 gives about 1.78, cut to
                // 1; a nonzero width over zero height gives infinity, which becomes 1.
                ratio = 0.75f
            }

            // Half the screen minus a 2 dp gap; e.g. 1080 px with 2 dp as 6 px gives 537 px, and a
            // 0.75 ratio makes it 716 px tall.
            val width = (itemView.context.getScreenWidth() - itemView.context.dpToPx(2)) / 2
            val height = width / ratio

            val layoutParams = itemView.findViewById<ImageLoaderView>(R.id.profilePostCoverImageView).layoutParams

            layoutParams.width = width
            layoutParams.height = height.toInt()

            itemView.findViewById<ImageLoaderView>(R.id.profilePostCoverImageView).layoutParams = layoutParams

            if (item.video != null || item.imageListCount > 1) {
                itemView.findViewById<ImageView>(R.id.videoOrMultiImageIcon).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.videoOrMultiImageIcon).setImageResource(
                    when {
                        // A video takes priority over the multi-image icon when a post has both.
                        item.video != null -> R.mipmap.icon_video_play
                        else -> R.mipmap.icon_multi_images
                    }
                )
            } else {
                itemView.findViewById<ImageView>(R.id.videoOrMultiImageIcon).visibility = View.GONE
            }

            itemView.findViewById<ImageLoaderView>(R.id.profilePostCoverImageView).loadImage(this)
        }
    }

    companion object {
        fun create(parent: ViewGroup) = ProfilePostMediaViewHolder(
            parent.inflate(R.layout.view_holder_profile_post_meida)
        )
    }
}
