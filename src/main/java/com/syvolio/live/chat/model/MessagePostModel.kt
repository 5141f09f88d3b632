/*
 * Serializable post reference holding an identifier, a type string, a required image and an
 * optional video.
 */
package com.syvolio.live.chat.model

import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.base.network.model.VideoModel
import java.io.Serializable

class MessagePostModel(val id: String, val type: String, val image: ImageModel, val video: VideoModel?) : Serializable
