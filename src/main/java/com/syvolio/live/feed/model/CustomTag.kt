/*
 * Describes a labelled tag with an optional icon, link and colours; it is Serializable, so
 * ImageModel must be serializable too or writing an instance fails.
 */
package com.syvolio.live.feed.model

import com.syvolio.live.base.network.model.ImageModel
import java.io.Serializable

data class CustomTag(val itemId: String,
                     val label: String,
                     val icon: ImageModel?,
                     val url: String?,
                     val foregroundColor: String?,
                     val backgroundColor: String?) : Serializable
