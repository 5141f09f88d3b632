/*
 * Serializable camera launch settings; with no arguments it means TakePhoto from FeedPublish with
 * no hashtag.
 */
package com.syvolio.live.mediapicker.model

import java.io.Serializable

data class StartCameraModel(
    val mediaActionType: MediaActionType? = MediaActionType.TakePhoto,
    val hashTag: HashTag? = null,
    val startPosition: CameraStartPosition? = CameraStartPosition.FeedPublish
) : Serializable
