/*
 * Receives clicks from a button list, passing the clicked button's MediaEditButtonViewModel.
 */
package com.syvolio.live.mediapicker.view

import com.syvolio.live.mediapicker.model.MediaEditButtonViewModel

interface MediaEditButtonListListener {

    fun onButtonClick(viewModel: MediaEditButtonViewModel)
}
