package com.syvolio.live.base.sensorslog

/**
 * States of the app's own settings, kept as super properties so every later event carries them.
 */
object SensorsLogSetting {

    /**
     * Whether the overlay permission the live mini window needs is granted. Callers report it on
     * every check, so it is registered again only when it changes.
     */
    private var miniLiveShowPermission: Boolean? = null

    fun updateMiniLiveShowPermissionState(enabled: Boolean) {
        if (miniLiveShowPermission == enabled) {
            return
        }
        miniLiveShowPermission = enabled
        SensorsDataHelper.registerSuperProperties(hashMapOf("miniLiveShowPermission" to enabled))
    }
}
