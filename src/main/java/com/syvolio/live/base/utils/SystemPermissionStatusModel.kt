package com.syvolio.live.base.utils

import com.syvolio.live.base.sensorslog.SensorsLogUserStatusSwitch

/**
 * Per-permission snapshot stored in LocalStore, holding the granted state and isFirst, which only
 * updateLocationPermissionFirst clears.
 */
data class SystemPermissionStatusModel(
    val permission: SensorsLogUserStatusSwitch.SystemPermission,
    var open: Boolean = false,
    var isFirst: Boolean = true
)
