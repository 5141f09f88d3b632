/*
 * Holds the high-risk flag and the notice text shown when it is set.
 */
package com.syvolio.live.profile.holder

class ProfileHighRiskUserViewModel(
    val highRisk: Boolean = false,
    val highRiskNotice: String? = null
)
