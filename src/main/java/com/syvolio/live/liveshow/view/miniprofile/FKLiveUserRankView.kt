/*
 * Shows the level icon when one is given and removes the view from the layout (GONE) when it is
 * null.
 */
package com.syvolio.live.liveshow.view.miniprofile

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.network.model.ImageModel

/**
 * The user's level badge; hidden when the user has none.
 */
class FKLiveUserRankView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageLoaderView(context, attrs, defStyleAttr) {

    fun setLevelIcon(icon: ImageModel?) {
        // GONE, not INVISIBLE, so a missing badge takes no space.
        visibility = if (icon == null) View.GONE else View.VISIBLE
        loadImage(icon)
    }
}
