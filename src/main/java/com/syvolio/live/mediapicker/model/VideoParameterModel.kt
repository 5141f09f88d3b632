package com.syvolio.live.mediapicker.model

import java.io.Serializable

/**
 * One recorded clip: whether the flash was on and which capture device recorded it, and its file.
 */
data class VideoParameterModel(val flashOn: Boolean, val cameraFacing: Int, val videoPath: String) : Serializable
