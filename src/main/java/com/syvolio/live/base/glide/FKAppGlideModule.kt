/*
 * Configures Glide for the whole app: source loads run on an executor that ignores uncaught
 * throwables, GlideUrl fetches go through OkHttp with 10-second connect and read timeouts, and
 * modules declared in the manifest are not read.
 */
package com.syvolio.live.base.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

@GlideModule
class FKAppGlideModule: AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)

        val executorBuilder = GlideExecutor.newSourceBuilder()
        // With IGNORE, a throwable escaping a source task is dropped by the executor rather than
        // rethrown.
        executorBuilder.setUncaughtThrowableStrategy(GlideExecutor.UncaughtThrowableStrategy.IGNORE)

        builder.setSourceExecutor(executorBuilder.build())
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {

        val builder = OkHttpClient.Builder()
        builder.connectTimeout(10.toLong(), TimeUnit.SECONDS)
        builder.readTimeout(10.toLong(), TimeUnit.SECONDS)

        // replace removes the default GlideUrl-to-InputStream loader, so network loads by URL use
        // this client.
        registry.replace(
            GlideUrl::class.java, InputStream::class.java,
            OkHttpUrlLoader.Factory(builder.build())
        )
    }

    override fun isManifestParsingEnabled(): Boolean {
        // Only this annotated module configures Glide; GlideModule entries in manifests are not
        // looked up.
        return false
    }
}
