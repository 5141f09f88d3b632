/*
 * Holds one nullable message, which callers must pass with no default.
 */
package com.syvolio.live.match.model

data class NearbyNoBodyViewModel(
    val message: String?
)
