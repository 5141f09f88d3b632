package com.syvolio.live.liveshow.view.comment

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.utils.withAlpha
import com.syvolio.live.liveshow.adapter.FKLiveGiftMessageViewModel
import kotlinx.android.synthetic.main.layout_live_gift_message.view.*

/**
 * A gift row: who sent which gift, with the gift's image. The compact row (the anchor's) shows the
 * sender's name in gold, as the comment rows do.
 */
class FKLiveGiftMessageLayout : FrameLayout {

    constructor(context: Context, compact: Boolean) : super(context) {
        inflateLayout(compact)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(false)
    }

    private fun inflateLayout(compact: Boolean) {
        inflate(R.layout.layout_live_gift_message, true)
        userNameView.setTextColor(if (compact) 0xFFFFC746.toInt() else Color.WHITE.withAlpha(0.5f))
    }

    fun setGiftMessageViewModel(model: FKLiveGiftMessageViewModel) {
        userNameView.text = model.sender?.name
        giftDescription.text = model.desc.takeUnless { it.isNullOrEmpty() }
            ?: context.getString(R.string.live_gift_sent, model.giftModel.name)
        giftImageView.loadImage(model.giftModel.image)
    }
}
