/*
 * Initialises Fresco with an OkHttp-backed image pipeline whose connections and reads time out
 * after 10 seconds; this must run before any drawee view, such as FKAHImageView, builds a
 * controller.
 */
package com.syvolio.live.base.fresco

import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object FrescoHelper {
    fun init(context: Context) {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(10.toLong(), TimeUnit.SECONDS)
        builder.readTimeout(10.toLong(), TimeUnit.SECONDS)

        Fresco.initialize(
            context,
            OkHttpImagePipelineConfigFactory.newBuilder(context, builder.build()).build()
        )
    }
}
