/*
 * Bundles the media picker's launch options into one Serializable value; only showPosition lacks a
 * default, so every caller must pass it, even as null.
 */
package com.syvolio.live.mediapicker.model

import com.syvolio.live.base.sensorslog.SensorPosition
import java.io.Serializable

/**
 * Three fields are var and may change after construction.
 */
data class MediaPickerFragmentModel(
    val fragmentContainerId: Int? = null,
    val mediaType: MediaActionType? = MediaActionType.TakePhoto,
    val statusBar: Boolean = false,
    var showTakePhoto: Boolean = false,
    val showGuide: Boolean = false,
    val hashTag: HashTag? = null,
    val startPosition: CameraStartPosition? = CameraStartPosition.FeedPublish,
    var showPosition: SensorPosition?,
    var isMultiple: Boolean = false
) : Serializable
