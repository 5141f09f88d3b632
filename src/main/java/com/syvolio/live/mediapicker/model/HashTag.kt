/*
 * Serializable hashtag record with background image, summary, post and user counts, link and type,
 * where only presetImageKey may be null.
 */
package com.syvolio.live.mediapicker.model

import com.syvolio.live.base.network.model.ImageModel
import java.io.Serializable

data class HashTag(val itemId:String, val name:String, val backgroundImage:ImageModel, val summary:String, val postCount:Int, val url:String, val type:String, val presetImageKey:String?, val userCount:Int):Serializable
