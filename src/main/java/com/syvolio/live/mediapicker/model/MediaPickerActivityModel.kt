package com.syvolio.live.mediapicker.model

import com.syvolio.live.base.sensorslog.SensorPosition
import java.io.Serializable

/**
 * How MediaPickerActivity starts: the picker's settings (a null flag means false) and the request
 * code it is started with (-1: no result expected).
 */
data class MediaPickerActivityModel(
    val hashTag: HashTag?,
    val showTakePhoto: Boolean,
    val requestCode: Int,
    val mediaType: MediaActionType?,
    val statusBar: Boolean?,
    val showGuide: Boolean?,
    val isMultiple: Boolean?,
    val showPosition: SensorPosition?,
    val startPosition: CameraStartPosition?
) : Serializable
