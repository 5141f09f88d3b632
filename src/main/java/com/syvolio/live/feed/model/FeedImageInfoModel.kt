/*
 * Wraps one ImageModel in a Serializable data class, so ImageModel must be serializable as well.
 */
package com.syvolio.live.feed.model

import com.syvolio.live.base.network.model.ImageModel
import java.io.Serializable

data class FeedImageInfoModel(val image: ImageModel) : Serializable
