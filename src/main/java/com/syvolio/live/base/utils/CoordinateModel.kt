/*
 * Value type for a latitude/longitude pair, both defaulting to 0.0.
 */
package com.syvolio.live.base.utils

data class CoordinateModel(
    val latitude: Double = 0.0, val longitude: Double = 0.0
)
