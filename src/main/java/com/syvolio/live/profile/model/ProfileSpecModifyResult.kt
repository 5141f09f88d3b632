/*
 * Returns modified profile specs with an error code that defaults to zero.
 */
package com.syvolio.live.profile.model

data class ProfileSpecModifyResult(
    val list: List<ProfileSpecListModel>,
    var error: Int = 0
)
