/*
 * Binds one cell of the media picker grid. bindMedia stores the item, shows a duration label for
 * non-images and loads a thumbnail with Picasso. When the holder was created with showChecked, it
 * also refreshes the selection badge through updateCheckState, which callers can also call alone
 * to update selection without reloading the image. The cell height and the Picasso resize target
 * both equal a quarter of the screen width.
 */
package com.syvolio.live.mediapicker.holder

import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.mediapicker.model.MediaDetailModel
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.recycler_item_media_picker.view.*
import java.util.Locale

class MediaPickerViewHolder(itemView: View, private val showChecked: Boolean) : FKBaseRecyclerViewHolder(itemView) {

    /**
     * Last item passed to bindMedia. It is null until the first bind, or if that bind received
     * null.
     */
    var mediaDetail: MediaDetailModel? = null
    /**
     * Computed once per holder. For example, a 1080px-wide screen gives 270px, and Picasso decodes
     * at 270x270 before centre-cropping.
     */
    private val imageSize = itemView.context.getScreenWidth() / 4

    companion object {
        fun create(parent: ViewGroup, showChecked: Boolean): MediaPickerViewHolder = MediaPickerViewHolder(
            parent.inflate(
                R.layout.recycler_item_media_picker
            ),
            showChecked
        )
    }

    init {
        // The cell height is fixed once here, at construction, and is not recomputed on later
        // binds.
        itemView.layoutParams.height = itemView.context.getScreenWidth() / 4
    }

    /**
     * Videos hide the check badge, and items with canChecked false show the dimming overlay. A
     * non-null checkedNum then shows its number and forces the overlay visible, overriding the
     * previous step, so the order of these blocks matters. With a null item, the badge shows, the
     * overlay hides and the badge resets.
     */
    fun updateCheckState(mediaDetail: MediaDetailModel?) {
        if (mediaDetail?.isVideo() == true) {
            itemView.mediaCheckView.visibility = View.GONE
        } else {
            itemView.mediaCheckView.visibility = View.VISIBLE
        }

        if (mediaDetail?.canChecked == false) {
            itemView.mediaPickerAlpha.visibility = View.VISIBLE
        } else {
            itemView.mediaPickerAlpha.visibility = View.GONE
        }

        if (mediaDetail?.checkedNum != null) {
            itemView.mediaCheckView.setCheckBoxNum(mediaDetail.checkedNum!!)
            itemView.mediaPickerAlpha.visibility = View.VISIBLE
        } else {
            itemView.mediaCheckView.reset()
        }
    }

    fun bindMedia(media: MediaDetailModel?) {
        this.mediaDetail = media
        // A null item leaves the previous thumbnail and labels on screen.
        mediaDetail?.let { detail ->
            if (detail.isImage()) {
                // INVISIBLE rather than GONE keeps the label's layout space.
                itemView.durationTextView.visibility = View.INVISIBLE
            } else {
                itemView.durationTextView.visibility = View.VISIBLE
                itemView.durationTextView.text = formatDuration(detail.duration.toInt())
            }

            Picasso.get()
                .load(detail.contentUri)
                .resize(imageSize, imageSize)
                .centerCrop()
                .into(itemView.mediaPickerImageView)

            if (showChecked) {
                updateCheckState(mediaDetail)
            }
        }
    }

    /**
     * Takes milliseconds and always prints hours. For example, 3725000 gives totalS 3725, h 1, m
     * 125/60 = 2 and s 5, so the result is "01:02:05".
     */
    private fun formatDuration(duration: Int): String {
        val totalS = duration / 1000
        val s =  totalS % 60
        val m = totalS % 3600 / 60
        val h = totalS / 3600
        return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s)
    }
}
