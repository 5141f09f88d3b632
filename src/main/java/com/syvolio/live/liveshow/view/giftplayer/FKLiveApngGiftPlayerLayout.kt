package com.syvolio.live.liveshow.view.giftplayer

import android.content.Context
import android.util.AttributeSet

/** Plays APNG gifts (keys ending in .png or .apng). */
class FKLiveApngGiftPlayerLayout(context: Context, attrs: AttributeSet?) : FKLiveBaseGiftPlayerLayout(context, attrs) {

    override fun canPlayThisGift(key: String) = key.endsWith(".apng") || key.endsWith(".png")
}
