/*
 * Callback contract through which the beauty adjust panel reports slider changes, cancellation and
 * confirmation.
 */
package com.syvolio.live.mediapicker.view

import com.syvolio.live.mediapicker.model.MediaEditBeautyViewModel

interface MediaEditBeautyAdjustListener {

    fun onValueChanged(viewModel: MediaEditBeautyViewModel)
    fun onCancel()
    fun onConfirm(viewModel: MediaEditBeautyViewModel)
}
