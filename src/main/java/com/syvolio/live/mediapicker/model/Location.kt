package com.syvolio.live.mediapicker.model

import java.io.Serializable

/**
 * A place a post can be tagged with (POI): its name, address and coordinate.
 */
data class Location(
    val name: String,
    val address: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null
) : Serializable
