/*
 * Pairs a feed model with a string-keyed recommendContext map as one Serializable value.
 */
package com.syvolio.live.feed.model

import java.io.Serializable

data class StaggeredFeedModel(
        val recommendContext: Map<String, Any>,
        val feed : FeedModel
) : Serializable
