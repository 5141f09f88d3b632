/*
 * Pairs an optional numeric error code with an optional error message.
 */
package com.syvolio.live.profile.model

data class CompatResult(
    val errorMessage: String?,
    val error: Int?
)
