/*
 * Binds one thumbnail in the preview strip. bindData loads a MediaDetailModel's image with
 * Picasso, fitted, centre-cropped and rounded by 4dp. setHighlighted shows or hides a background
 * view to mark an item. bindData never resets the highlight, so the caller must call
 * setHighlighted on each bind, or a recycled holder keeps its old mark.
 */
package com.syvolio.live.mediapicker.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPxFloat
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.imageloader.picasso.CircleCornerTransformation
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.mediapicker.model.MediaDetailModel
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.view_holder_preview_image_bar.view.*

class MediaPreviewBarHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {
    companion object {
        fun create(parent: ViewGroup): MediaPreviewBarHolder = MediaPreviewBarHolder(
            parent.inflate(
                R.layout.view_holder_preview_image_bar
            )
        )
    }

    // Mirrors the last value passed to setHighlighted.
    private var highlighted: Boolean = false

    override fun bindData(data: Any?) {
        if (data is MediaDetailModel) {
            // fit() sizes the decode to the image view's measured size, so Picasso defers the
            // request until the view has been laid out.
            Picasso.get()
                .load(data.contentUri)
                .fit()
                .centerCrop()
                .transform(CircleCornerTransformation(itemView.context.dpToPxFloat(4f)))
                .into(itemView.previewImageItemImageView)
        }
    }

    fun setHighlighted(value: Boolean) {
        this.highlighted = value
        if (value) {
            itemView.previewImageItemBg.visibility = View.VISIBLE
        } else {
            itemView.previewImageItemBg.visibility = View.GONE
        }
    }
}
