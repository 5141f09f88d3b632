/*
 * Carries one picked media detail with a Boolean flag, optional position and album.
 */
package com.syvolio.live.mediapicker.model

import java.io.Serializable

data class MediaPickerResult(
    val mediaDetailModel: MediaDetailModel,
    val isTakPhoto: Boolean,
    val position: Int?,
    val album: Album? = null
) : Serializable
