/*
 * List item pairing a filter button with a filter model that stays null until one is chosen.
 */
package com.syvolio.live.liveshow.beauty.model

import com.syvolio.live.mediapicker.model.FilterViewModel

class BeautyFilterEditItemModel(
    val buttonType: FKLiveBeautyButtonEnum,
    var filterModel: FilterViewModel? = null
)
