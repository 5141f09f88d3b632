/*
 * Wraps a nullable list of startup media entries with a required interval count.
 */
package com.syvolio.live.base.network.model

import java.io.Serializable

data class StartupMediaModel(val list: List<StartupMediaConfigModel>?, val intervalTimes: Int) :
    Serializable
