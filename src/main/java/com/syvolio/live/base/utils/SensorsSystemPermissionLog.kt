/*
 * Keeps a stored snapshot of each system permission state (location services, location permission,
 * phone, storage and push) in LocalStore, and reports a tracking event through
 * SensorsLogUserStatusSwitch.trackSystemAuthSwitch when the live state differs from it. Most
 * update methods follow the same path: read the stored SystemPermissionStatusModel, query the
 * current state, create a model if none exists, or flip `open` and track on a change, then write
 * the model back. Only the location-services method and the two "first"-style methods track
 * without an earlier snapshot. The others seed it silently. updateLocationPermissionFirst also
 * depends on the isFirst flag that the plain location-permission method leaves set.
 */
package com.syvolio.live.base.utils

import android.Manifest
import android.content.Context
import com.syvolio.live.base.permission.EasyPermissionsHelper
import com.syvolio.live.base.sensorslog.SensorsLogUserStatusSwitch
import com.syvolio.live.base.utils.storage.LocalStore

object SensorsSystemPermissionLog {

    fun updateLocationInformationStatus(context: Context) {
        var value = LocalStore.systemLocationInformationStatus.get()
        val locationIsOpened = LocationUtils.isLocationEnabled(context)

        // With no snapshot yet, the model is created and an initial event is tracked with the last
        // argument true. Later calls track only when the state flips.
        if (value == null) {
            value = SystemPermissionStatusModel(SensorsLogUserStatusSwitch.SystemPermission.LocationInformation, locationIsOpened).also { model ->
                SensorsLogUserStatusSwitch.trackSystemAuthSwitch(model.permission, locationIsOpened, locationIsOpened, true)
            }
        } else {
            // For example, if the stored value is open=false and location services are now on,
            // open becomes true and an event is tracked with false as the last argument.
            if (value.open != locationIsOpened) {
                value.open = locationIsOpened
                SensorsLogUserStatusSwitch.trackSystemAuthSwitch(value.permission, locationIsOpened, locationIsOpened, false)
            }
        }

        // The model is written back on every call, even when unchanged, so a new or mutated model
        // is always persisted.
        LocalStore.systemLocationInformationStatus.set(value)
    }

    fun updateLocationPermissionStatus(context: Context) {
        var value = LocalStore.systemLocationPermissionStatus.get()
        // The result is true only when both coarse and fine location are granted.
        val locationIsOpened = EasyPermissionsHelper.hasAllPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

        // Unlike location services, a missing snapshot is seeded without tracking, so the first
        // event comes only after a later change.
        if (value == null) {
            value = SystemPermissionStatusModel(SensorsLogUserStatusSwitch.SystemPermission.LocationPermission, locationIsOpened)
        } else {
            if (value.open != locationIsOpened) {
                value.open = locationIsOpened
                SensorsLogUserStatusSwitch.trackSystemAuthSwitch(value.permission, locationIsOpened, locationIsOpened, false)
            }
        }

        LocalStore.systemLocationPermissionStatus.set(value)
    }

    fun updatePhonePermissionStatus(context: Context) {
        var value = LocalStore.systemPhonePermissionStatus.get()
        val phoneIsOpened = EasyPermissionsHelper.hasAllPermissions(context, Manifest.permission.READ_PHONE_STATE)

        if (value == null) {
            value = SystemPermissionStatusModel(SensorsLogUserStatusSwitch.SystemPermission.PhonePermission, phoneIsOpened)
        } else {
            if (value.open != phoneIsOpened) {
                value.open = phoneIsOpened
                SensorsLogUserStatusSwitch.trackSystemAuthSwitch(value.permission, phoneIsOpened, phoneIsOpened, false)
            }
        }

        LocalStore.systemPhonePermissionStatus.set(value)
    }

    fun updatePushPermissionStatus(context: Context) {
        var pushPermission = LocalStore.systemPushPermissionStatus.get()
        val isOpen = SystemPushSetting.isPushEnabled(context)

        if (pushPermission == null) {
            pushPermission = SystemPermissionStatusModel(SensorsLogUserStatusSwitch.SystemPermission.PushPermission, isOpen)
        } else {
            if (pushPermission.open != isOpen) {
                pushPermission.open = isOpen
                // Push uses the two-argument overload of trackSystemAuthSwitch, unlike the other
                // permissions.
                SensorsLogUserStatusSwitch.trackSystemAuthSwitch(pushPermission.permission, isOpen)
            }
        }

        LocalStore.systemPushPermissionStatus.set(pushPermission)
    }

    /**
     * This replaces the stored phone and storage snapshots with fresh models whose isFirst is
     * true, and tracks both whatever was stored before. A null context does nothing.
     */
    fun logPhoneAndStoragePermissions(context: Context?) {
        context?.let {
            val phoneIsOpened = EasyPermissionsHelper.hasAllPermissions(it, Manifest.permission.READ_PHONE_STATE)

            LocalStore.systemPhonePermissionStatus.set(SystemPermissionStatusModel(SensorsLogUserStatusSwitch.SystemPermission.PhonePermission, phoneIsOpened))
            SensorsLogUserStatusSwitch.trackSystemAuthSwitch(SensorsLogUserStatusSwitch.SystemPermission.PhonePermission, phoneIsOpened, true, true)

            val storageIsOpened = EasyPermissionsHelper.hasAllPermissions(it, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

            LocalStore.systemStoragePermissionStatus.set(SystemPermissionStatusModel(SensorsLogUserStatusSwitch.SystemPermission.StoragePermission, storageIsOpened))
            SensorsLogUserStatusSwitch.trackSystemAuthSwitch(SensorsLogUserStatusSwitch.SystemPermission.StoragePermission, storageIsOpened, true, true)
        }
    }

    fun updateLocationPermissionFirst(context: Context?) {
        context?.let {
            var value = LocalStore.systemLocationPermissionStatus.get()
            val locationIsOpened = EasyPermissionsHelper.hasAllPermissions(it, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

            if (value == null) {
                value = SystemPermissionStatusModel(SensorsLogUserStatusSwitch.SystemPermission.LocationPermission, locationIsOpened).also { model ->
                    SensorsLogUserStatusSwitch.trackSystemAuthSwitch(model.permission, locationIsOpened, true, true)
                }
            } else {
                // For example, a snapshot seeded by updateLocationPermissionStatus has
                // isFirst=true and open=false. If the permission is still denied, one event is
                // sent with true as the last argument and isFirst is cleared, and the next
                // unchanged call tracks nothing.
                if (value.isFirst || value.open != locationIsOpened) {
                    // Tracking happens before the fields are mutated, so the event carries the
                    // isFirst value that held before this call.
                    SensorsLogUserStatusSwitch.trackSystemAuthSwitch(value.permission, locationIsOpened, true, value.isFirst)
                    value.open = locationIsOpened
                    value.isFirst = false
                }
            }

            LocalStore.systemLocationPermissionStatus.set(value)
        }
    }

    fun updatePhoneAndStoragePermissions(context: Context?) {
        context?.let {
            updatePhonePermissionStatus(it)
            updateStoragePermissionStatus(it)
        }
    }

    /**
     * Each check reads and writes its own LocalStore entry, so the order of these calls does not
     * change their results.
     */
    fun updateAllPermissionStatus(context: Context) {
        updatePhonePermissionStatus(context)
        updateStoragePermissionStatus(context)
        updateLocationPermissionStatus(context)
        updateLocationInformationStatus(context)
        updatePushPermissionStatus(context)
    }

    fun updateStoragePermissionStatus(context: Context) {
        var value = LocalStore.systemStoragePermissionStatus.get()
        val storageIsOpened = EasyPermissionsHelper.hasAllPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (value == null) {
            value = SystemPermissionStatusModel(SensorsLogUserStatusSwitch.SystemPermission.StoragePermission, storageIsOpened)
        } else {
            if (value.open != storageIsOpened) {
                value.open = storageIsOpened
                SensorsLogUserStatusSwitch.trackSystemAuthSwitch(value.permission, storageIsOpened, storageIsOpened, false)
            }
        }

        LocalStore.systemStoragePermissionStatus.set(value)
    }
}
