package com.syvolio.live.base.network.model

import java.io.Serializable

/**
 * The envelope of every API answer. A failed call has success false, its error code in status and
 * the text to show in message; style says how to show it ("toast", "alert" or "jump" to jumpUrl).
 */
data class Result<T>(
    val data: T? = null,
    val success: Boolean = false,
    val status: Int = 0,
    val message: String? = null,
    val style: String? = null,
    val jumpUrl: String? = null,
    val testList: List<String>? = null
) : Serializable
