/*
 * Declares callbacks for picking a filter, a change in selection, and cancelling.
 */
package com.syvolio.live.mediapicker.view

import com.syvolio.live.mediapicker.model.FilterViewModel

interface MediaEditFilterListListener {

    fun onFilterSelected(viewModel: FilterViewModel)

    fun onFilterSelectionChanged(viewModel: FilterViewModel, changed: Boolean)

    fun onFilterCancel()
}
