package com.syvolio.live.base.router

import android.content.Context
import android.net.Uri
import android.util.Log
import com.syvolio.live.base.web.FKBaseWebActivity
import com.syvolio.live.base.web.WebStyleViewModel

/**
 * Opens the links the server hands the app. App links (finka2020://HOST/...) go to the
 * IUrlJumper registered for HOST; web links (http, https) open in the app's web screen.
 */
class UrlRouter {

    companion object {
        const val APP_SCHEME = "finka2020"
        private const val TAG = "UrlRouter"

        /**
         * The jumpers by host. Each is named by class and made on first use, so a jumper whose
         * screen is not part of this build only fails when its own link is opened.
         */
        private val jumperClasses = mutableMapOf(
            "user" to "com.syvolio.live.base.router.jumper.UserUrlJumper",
            "post" to "com.syvolio.live.base.router.jumper.PostUrlJumper",
            "notify" to "com.syvolio.live.base.router.jumper.NotifyJumper",
            "router" to "com.syvolio.live.base.router.jumper.RouterUrlJumper",
            "visitor" to "com.syvolio.live.base.router.jumper.VisitorUrlJumper",
            "appstore" to "com.syvolio.live.base.router.jumper.OpenAppStoreUrlJumper"
        )
        private val jumpers = mutableMapOf<String, IUrlJumper>()

        /** Registers (or replaces) the jumper for the app links of host. */
        fun register(host: String, jumper: IUrlJumper) {
            jumpers[host.lowercase()] = jumper
        }

        /** The jumper for host, or null when none is registered or its class is not built. */
        fun jumperFor(host: String?): IUrlJumper? {
            val key = host?.lowercase() ?: return null
            jumpers[key]?.let { return it }
            val className = jumperClasses[key] ?: return null
            return try {
                (Class.forName(className).getDeclaredConstructor().newInstance() as IUrlJumper).also {
                    jumpers[key] = it
                }
            } catch (e: ReflectiveOperationException) {
                Log.w(TAG, "jumper $className unavailable", e)
                null
            } catch (e: LinkageError) {
                Log.w(TAG, "jumper $className unavailable", e)
                null
            }
        }

        /**
         * Opens url. Returns whether it was handed on: a null context or url, an empty url, an
         * unknown scheme or an app link whose host has no jumper return false.
         */
        @JvmOverloads
        fun openUrl(context: Context?, url: String?, webStyle: WebStyleViewModel? = null): Boolean {
            if (context == null || url.isNullOrBlank()) return false
            val uri = Uri.parse(url.trim())
            return when (uri.scheme?.lowercase()) {
                APP_SCHEME -> {
                    val jumper = jumperFor(uri.host) ?: return false
                    jumper.jump(context, uri, uri.query)
                    true
                }
                "http", "https" -> {
                    FKBaseWebActivity.start(context, url.trim(), webStyle ?: WebStyleViewModel())
                    true
                }
                else -> false
            }
        }
    }
}
