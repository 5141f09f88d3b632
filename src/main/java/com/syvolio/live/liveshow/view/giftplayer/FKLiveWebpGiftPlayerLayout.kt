package com.syvolio.live.liveshow.view.giftplayer

import android.content.Context
import android.util.AttributeSet

/** Plays animated WebP gifts (keys ending in .webp). */
class FKLiveWebpGiftPlayerLayout(context: Context, attrs: AttributeSet?) : FKLiveBaseGiftPlayerLayout(context, attrs) {

    override fun canPlayThisGift(key: String) = key.endsWith(".webp")
}
