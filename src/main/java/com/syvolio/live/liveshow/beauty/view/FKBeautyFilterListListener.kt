/*
 * Callback reporting a chosen filter model, or that the filter list was cleared.
 */
package com.syvolio.live.liveshow.beauty.view

import com.syvolio.live.mediapicker.model.FilterViewModel

interface FKBeautyFilterListListener {

    fun onFilterSelected(viewModel: FilterViewModel)

    fun onFilterListCleared()

}
