/*
 * Draws one button cell in the beauty editing list from either a BeautyEditItemModel or a
 * BeautyFilterEditItemModel, using only the button enum each carries. bindData picks the model
 * type and passes its enum to bindButton; any other data leaves the view unchanged. bindButton
 * sizes the cell and a square icon from the screen width, then sets the bold label, icon and
 * rounded background.
 */
package com.syvolio.live.liveshow.beauty.holder

import android.view.View
import android.view.ViewGroup

import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getScreenWidth
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.liveshow.beauty.model.BeautyEditItemModel
import com.syvolio.live.liveshow.beauty.model.BeautyFilterEditItemModel
import com.syvolio.live.liveshow.beauty.model.FKLiveBeautyButtonEnum

import kotlinx.android.synthetic.main.view_holder_live_beauty_edit_button.view.*

class FKLiveBeautyEditButtonViewHolder(itemView: View) : FKBaseRecyclerViewHolder(itemView) {

    companion object {

        fun create(parent: ViewGroup): FKLiveBeautyEditButtonViewHolder {

            return FKLiveBeautyEditButtonViewHolder(
                parent.inflate(R.layout.view_holder_live_beauty_edit_button)
            )
        }
    }

    override fun bindData(data: Any?) {
        if (data is BeautyEditItemModel) {
            bindButton(data.buttonType)
        } else if (data is BeautyFilterEditItemModel) {
            bindButton(data.buttonType)
        }
    }

    fun bindButton(buttonEnum: FKLiveBeautyButtonEnum) {

        // Integer division first: on a 1080 px screen, 1080 / 9 = 120, times 2 = 240, and if
        // dpToPx(15) gives 45 the width is 195 px.
        val width = 2 * (itemView.context.getScreenWidth() / 9) - itemView.context.dpToPx(15)

        itemView.rootLayout.layoutParams.width = width
        // Icon width and height take the same value so the icon stays square at the cell width.
        itemView.buttonIconImageView.layoutParams.width = width
        itemView.buttonIconImageView.layoutParams.height = width

        itemView.buttonNameTextView.paint.isFakeBoldText = true
        // 0xff1a1a1a exceeds Int.MAX_VALUE and is a Long literal; toInt keeps its ARGB bits,
        // giving an opaque dark grey.
        itemView.buttonNameTextView.setTextColor(0xff1a1a1a.toInt())
        itemView.buttonNameTextView.text = itemView.context.getString(buttonEnum.typeName())

        itemView.buttonIconImageView.setImageResource(buttonEnum.typeIcon())

        itemView.buttonIconImageView.setBackgroundResource(R.drawable.shape_white_bg_two_hundred_corners)
    }
}
