package com.syvolio.live.liveshow.view.giftplayer

import android.content.Context
import android.util.AttributeSet

/** Plays SVGA gifts (keys ending in .svga). */
class FKLiveSVGAAnimationLayout(context: Context, attrs: AttributeSet?) : FKLiveBaseGiftPlayerLayout(context, attrs) {

    override fun canPlayThisGift(key: String) = key.endsWith(".svga")
}
