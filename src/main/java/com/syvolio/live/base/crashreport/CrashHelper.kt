/*
 * Configures crash reporting at startup with the build channel and a rule for which process
 * uploads, then tags reports with the signed-in user's id. updateUserId reads the stored user each
 * time it is called, so it picks up whoever is current at that moment.
 */
package com.syvolio.live.base.crashreport

import android.app.Application

import com.syvolio.live.base.network.AppInfo
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.profile.model.User
import com.tencent.bugly.crashreport.CrashReport

object CrashHelper {

    fun init(application: Application, packageName: String?, processName: String?) {
        val strategy = CrashReport.UserStrategy(application)
        strategy.setAppChannel(AppInfo.getPackageChannel())
        // Upload only from the main process (or when the process name is unknown)
        strategy.setUploadProcess(packageName == null || packageName == processName)
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false, strategy)
        updateUserId()
    }

    fun updateUserId() {
        val user: User? = LocalStore.currentUser.get()
        // With no stored user, the id is set to null.
        CrashReport.setUserId(user?.userId())
    }
}
