package com.syvolio.live

import android.app.Application
import android.content.Context
import com.syvolio.live.appdialog.wrapper.AppDialogWrapper
import com.syvolio.live.base.activity.ActivityLifecycleCallbacksImpl
import com.syvolio.live.base.fresco.FrescoHelper
import com.syvolio.live.base.sensorslog.SensorsDataHelper
import com.syvolio.live.base.utils.storage.MMKVHelper

class AppApplication : Application() {

    companion object {
        lateinit var instance: AppApplication

        lateinit var context: Context

        val application: AppApplication
            get() = instance

        fun shareInstance(): AppApplication = instance
    }

    /**
     * The user whose chat is open, or null.
     */
    var chattingUserId: String? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext
        MMKVHelper.initialize(this)
        FrescoHelper.init(this)
        SensorsDataHelper.initSensors(this)
        registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksImpl())
        registerActivityLifecycleCallbacks(AppDialogWrapper.activityTracker)
    }
}
