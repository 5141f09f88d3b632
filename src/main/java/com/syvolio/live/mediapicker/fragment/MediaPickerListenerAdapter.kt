package com.syvolio.live.mediapicker.fragment

import com.syvolio.live.mediapicker.model.MediaPickerFragmentModel
import com.syvolio.live.mediapicker.model.MediaPickerResult

/**
 * A [MediaPickerFragment.MediaPickerListener] whose methods do nothing; hosts override the ones
 * they need.
 */
open class MediaPickerListenerAdapter : MediaPickerFragment.MediaPickerListener {

    override fun onCompleteClick() {
    }

    override fun onStartCamera(model: MediaPickerFragmentModel?) {
    }

    override fun onMediaPicked(mediaPickerResult: MediaPickerResult) {
    }

    override fun onClose() {
    }
}
