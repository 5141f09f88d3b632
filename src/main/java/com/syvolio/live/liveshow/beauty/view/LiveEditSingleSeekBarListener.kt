/*
 * Callback for a single seek bar, passing the beauty item or filter model on change, or signalling
 * a reset.
 */
package com.syvolio.live.liveshow.beauty.view

import com.syvolio.live.liveshow.beauty.model.BeautyEditItemModel
import com.syvolio.live.mediapicker.model.FilterViewModel

interface LiveEditSingleSeekBarListener {

    fun onSeekBarChanged(itemModel: BeautyEditItemModel?, filterModel: FilterViewModel?)

    fun onSeekBarReset()

}
