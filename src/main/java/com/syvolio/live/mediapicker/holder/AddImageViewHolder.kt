/*
 * Sizes the add-image tile so it lines up with the image edit tiles, and animates its
 * placeholder's height when the aspect ratio changes. The outer container copies the edit item's
 * height and is one spacing wider than an edit item. The inner view is one spacing wide, and its
 * height follows the model's frameSize.
 */
package com.syvolio.live.mediapicker.holder

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.mediapicker.adapter.AddImageViewModel
import kotlinx.android.synthetic.main.view_holder_add_image.view.*

class AddImageViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(data: Any?) {
        val model = data as? AddImageViewModel ?: return
        val editerSpacing = ImageEditViewHolder.itemSpacing(itemView.context).toInt()

        var layoutParams = this.itemView.addImageContainerLayout.layoutParams
        // The container is wider than an edit item by the spacing.
        val imageWidth = editerSpacing + ImageEditViewHolder.itemWidth(this.itemView.context)
        val imageHeight = ImageEditViewHolder.itemHeight(this.itemView.context)
        layoutParams.width = imageWidth
        layoutParams.height = imageHeight
        this.itemView.addImageContainerLayout.layoutParams = layoutParams


        layoutParams = this.itemView.addImageView.layoutParams
        layoutParams.width = editerSpacing
        // frameSize works as width divided by height: a spacing of 300 px with frameSize 1.5 gives
        // a height of 200 px.
        layoutParams.height = (editerSpacing/model.frameSize).toInt()
        this.itemView.addImageView.layoutParams = layoutParams

    }

    fun animateAspectRatio(ratio: Float) {
        // The animation runs from the current height to width / ratio; with a width of 300 and a
        // ratio of 0.75 it grows to 400.
        val animator = ValueAnimator.ofInt(itemView.addImageView.height, (itemView.addImageView.width / ratio).toInt())
        animator.duration = 200L

        animator.addUpdateListener { valueAnimator ->
            val animatedValue = valueAnimator.animatedValue as? Int ?: return@addUpdateListener
            itemView.addImageView.layoutParams.height = animatedValue
            // Changing layoutParams in place has no effect until requestLayout, so it is called on
            // every frame.
            itemView.addImageView.requestLayout()
        }

        animator.start()
    }

    companion object {
        fun create(parent: ViewGroup): AddImageViewHolder {
            return AddImageViewHolder(parent.inflate(R.layout.view_holder_add_image))
        }
    }
}
