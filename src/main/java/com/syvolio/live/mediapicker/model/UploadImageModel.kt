/*
 * Pairs an image's local path with a mutable ImageModel and face flag, both null by default.
 */
package com.syvolio.live.mediapicker.model

import com.syvolio.live.base.network.model.ImageModel
import java.io.Serializable

data class UploadImageModel(
    var image: ImageModel? = null,

    val localPath: String?,

    // 记录 image 是否识别出人脸
    var hasFace: Boolean? = null
): Serializable
