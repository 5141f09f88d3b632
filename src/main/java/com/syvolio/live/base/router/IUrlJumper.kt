package com.syvolio.live.base.router

import android.content.Context
import android.net.Uri

/**
 * Opens one kind of app link (finka2020://HOST...): UrlRouter picks the jumper by the uri's host.
 * params is the uri's query string, or null.
 */
interface IUrlJumper {
    fun jump(context: Context?, uri: Uri, params: String?)
}
