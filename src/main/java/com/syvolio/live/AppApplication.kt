/*
 * Sets up the process once at start. onCreate stores the application in the companion for code
 * that has no context, then initialises storage, Fresco, Glide and tracking. Last it registers the
 * activity callbacks, among them the tracker AppDialogWrapper uses to find the resumed activity.
 */
package com.syvolio.live

import android.app.Application
import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.syvolio.live.appdialog.wrapper.AppDialogWrapper
import com.syvolio.live.base.activity.ActivityLifecycleCallbacksImpl
import com.syvolio.live.base.fresco.FrescoHelper
import com.syvolio.live.base.glide.FKAppGlideModule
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
        // instance and context are lateinit, so reading either before this line throws
        // UninitializedPropertyAccessException.
        instance = this
        context = applicationContext
        MMKVHelper.initialize(this)
        FrescoHelper.init(this)
        initGlide()
        SensorsDataHelper.initSensors(this)
        registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksImpl())
        registerActivityLifecycleCallbacks(AppDialogWrapper.activityTracker)
    }

    /**
     * Glide with the app's module: its options, then its components (the OkHttp loader).
     */
    private fun initGlide() {
        val module = FKAppGlideModule()
        val builder = GlideBuilder()
        module.applyOptions(this, builder)
        // Glide.init must run before the first Glide.get, or get builds a default Glide without
        // the module's options.
        Glide.init(this, builder)
        val glide = Glide.get(this)
        module.registerComponents(this, glide, glide.registry)
    }
}
