package com.syvolio.live.base.abtest

import java.io.Serializable

/**
 * One experiment the user is in: name identifies the experiment (e.g. "AndroidSplashSkip_1.1.34"),
 * group the variant given to the user (e.g. "AndroidSplashSkip_1.1.34_B"), traceId what is
 * reported with tracking events.
 */
data class AbTestModel(
    val name: String? = null,
    val group: String? = null,
    val traceId: String? = null
) : Serializable
