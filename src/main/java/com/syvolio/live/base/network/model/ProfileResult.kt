package com.syvolio.live.base.network.model

import com.syvolio.live.profile.model.User

/**
 * A user's profile as the server returns it; user may be null. The profile page shows the high
 * risk notice and the abnormal-account prompt when the server marks them.
 */
data class ProfileResult(
    val user: User? = null,
    val highRisk: Boolean = false,
    val highRiskNotice: String? = null,
    val abNormal: Boolean = false,
    val abNormalPrompt: String? = null
)
