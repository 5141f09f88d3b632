/*
 * Pairs an optional avatar video with an optional image; being Serializable, any non-null value
 * must serialize too.
 */
package com.syvolio.live.setting.model

import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.base.network.model.VideoModel
import java.io.Serializable

data class AvatarProfileModel(

    var avatarVideo: VideoModel?,
    var avatarImage: ImageModel?

): Serializable
