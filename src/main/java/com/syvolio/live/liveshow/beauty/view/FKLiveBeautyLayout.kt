package com.syvolio.live.liveshow.beauty.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.mediapicker.model.FilterViewModel
import com.syvolio.live.mediapicker.view.FilterTabLayout

/**
 * The anchor's beauty panel. Only its filter choice is used so far: the filter saved under
 * LocalStore.filterIndex, from the same list as the camera's FilterTabLayout.
 */
class FKLiveBeautyLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    companion object {
        fun currentFilter(): FilterViewModel? = FilterTabLayout.filterModels.getOrNull(LocalStore.filterIndex.get() ?: 0)
    }
}
