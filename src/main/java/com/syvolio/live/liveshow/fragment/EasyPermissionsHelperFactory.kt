/*
 * A singleton function object that builds a new EasyPermissionsHelper on every call.
 */
package com.syvolio.live.liveshow.fragment

import com.syvolio.live.base.permission.EasyPermissionsHelper

object EasyPermissionsHelperFactory:() -> EasyPermissionsHelper {
    override fun invoke(): EasyPermissionsHelper {
        return EasyPermissionsHelper()
    }
}
