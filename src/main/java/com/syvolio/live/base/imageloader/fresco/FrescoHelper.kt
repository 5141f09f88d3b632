/*
 * Builds an OkHttp client with two 10-second settings and initializes Fresco with a pipeline
 * config using it; call it before FKAHImageView uses Fresco's static builders.
 */
package com.syvolio.live.base.imageloader.fresco

import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object FrescoHelper {
    fun init(context: Context) {
        val builder = OkHttpClient.Builder()
        builder.a(10, TimeUnit.SECONDS)
        builder.b(10, TimeUnit.SECONDS)

        val config = OkHttpImagePipelineConfigFactory
            .newBuilder(context, builder.build())
            .build()

        Fresco.initialize(context, config)
    }
}
