/*
 * Wraps one nullable message; the data class supplies equality, hashing and copy.
 */
package com.syvolio.live.setting.model

data class BindMobileResult(
    val message: String?
)
