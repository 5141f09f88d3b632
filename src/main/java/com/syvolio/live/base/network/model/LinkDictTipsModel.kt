package com.syvolio.live.base.network.model

import java.io.Serializable

/**
 * A text with links: each key of linkDict is a phrase of content, and its value the URL that the
 * phrase opens. With no linkDict the content is plain text.
 */
data class LinkDictTipsModel(
    val content: String = "",
    val linkDict: Map<String, String>? = null
) : Serializable
