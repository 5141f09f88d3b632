package com.syvolio.live.mediapicker.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.imageloader.ImageLoaderOptions
import com.syvolio.live.base.imageloader.TransformationType
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.mediapicker.adapter.ImageEditViewModel
import kotlinx.android.synthetic.main.view_holder_image_edit.view.*

/**
 * 图片编辑列表中的一张图片: a cell of the pager-like list, the image framed at the chosen ratio
 * (width / frameSize).
 */
class ImageEditViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    override fun bindData(data: Any?) {
        val model = data as? ImageEditViewModel ?: return
        val context = itemView.context
        val containerParams = itemView.imageEditContainerLayout.layoutParams
        containerParams.width = itemWidth(context)
        containerParams.height = itemHeight(context)
        itemView.imageEditContainerLayout.layoutParams = containerParams

        val imageWidth = itemWidth(context) - itemSpacing(context).toInt()
        val imageParams = itemView.imageEditImageView.layoutParams
        imageParams.width = imageWidth
        imageParams.height = if (model.frameSize > 0) (imageWidth / model.frameSize).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.imageEditImageView.layoutParams = imageParams

        itemView.imageEditImageView.loadImage(
            ImageLoaderOptions(path = model.path, transformationType = TransformationType.CenterCrop)
        )
    }

    companion object {
        fun create(parent: ViewGroup): ImageEditViewHolder {
            return ImageEditViewHolder(parent.inflate(R.layout.view_holder_image_edit))
        }

        /** Gap between two images. */
        fun itemSpacing(context: Context?): Float = context.dpToPx(15).toFloat()

        /** An image cell: the screen width less two spacings on the sides, plus its own spacing. */
        fun itemWidth(context: Context?): Int = context.getScreenWidth() - itemSpacing(context).toInt()

        fun itemHeight(context: Context?): Int = itemWidth(context) * 4 / 3
    }
}
