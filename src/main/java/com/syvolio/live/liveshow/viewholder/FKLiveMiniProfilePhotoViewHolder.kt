/*
 * Binds one popular-feed entry of a mini profile into a recycled row. It shows either a video
 * layout or a plain image at the same computed size, then the description text. The companion
 * create inflates the row from the parent.
 */
package com.syvolio.live.liveshow.viewholder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.*
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.liveshow.model.MiniProfilePopularFeedModel
import kotlinx.android.synthetic.main.view_holder_mini_profile_photo.view.*

class FKLiveMiniProfilePhotoViewHolder(itemView: View) :
    FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(item: Any?) {
        if (item is MiniProfilePopularFeedModel) {
            // Without an image the method returns before touching any view, so a recycled row
            // keeps the previous entry's content, description included.
            val image = item.image ?: return
            // Full screen width minus 10dp margin on each side
            val imageWidth = itemView.context.getScreenWidth() - itemView.context.dpToPx(10) * 2
            // For example, with a 1080px screen and 10dp equal to 30px, the width is 1020px; the
            // height comes from the image for that width and is truncated to Int below.
            val imageHeight = image.getScaleHeightByWidth(imageWidth)
            val video = item.video
            // Both branches set both visibilities, since a recycled row may still be showing the
            // other view.
            if (video != null) {
                itemView.miniProfilePhotoVideoLayout.visibility = View.VISIBLE
                itemView.miniProfilePhotoImage.visibility = View.GONE
                itemView.miniProfilePhotoVideoLayout.layoutParams.apply {
                    this.width = imageWidth
                    height = imageHeight.toInt()
                }
                val radius = itemView.context.dpToPx(5f)
                itemView.miniProfilePhotoVideoLayout.apply {
                    setCornerRadius(radius)
                }
                itemView.miniProfilePhotoVideoLayout.bindData(video, image)
            } else {
                itemView.miniProfilePhotoVideoLayout.visibility = View.GONE
                itemView.miniProfilePhotoImage.visibility = View.VISIBLE
                itemView.miniProfilePhotoImage.layoutParams.apply {
                    this.width = imageWidth
                    height = imageHeight.toInt()
                }
                itemView.miniProfilePhotoImage.loadImage(image)
            }

            itemView.photoDescription.text = item.description
        }
    }

    companion object {
        fun create(parent: ViewGroup): FKLiveMiniProfilePhotoViewHolder {
            return FKLiveMiniProfilePhotoViewHolder(parent.inflate(R.layout.view_holder_mini_profile_photo))
        }
    }
}
