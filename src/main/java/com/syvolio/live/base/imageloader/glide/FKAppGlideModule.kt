/*
 * Configures Glide for the app. Manifest module parsing is off, and the builder gets an executor
 * built with an uncaught-throwable strategy. GlideUrl loads are registered with an OkHttp client
 * that uses the same two 10-second settings as FrescoHelper.
 */
package com.syvolio.live.base.imageloader.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import okhttp3.OkHttpClient
import java.io.InputStream
import java.util.concurrent.TimeUnit

class FKAppGlideModule: AppGlideModule() {
    /**
     * Returning false means Glide does not look for modules declared in the manifest.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        builder.a(
            GlideExecutor
                .f()
                .setUncaughtThrowableStrategy(GlideExecutor.UncaughtThrowableStrategy.a)
                .build()
        )
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val builder = OkHttpClient.Builder()
        builder.a(10, TimeUnit.SECONDS)
        builder.b(10, TimeUnit.SECONDS)
        // OkHttpUrlLoader.Factory turns a GlideUrl into an InputStream fetched through the given
        // client.
        registry.b(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(builder.build()))
    }
}
