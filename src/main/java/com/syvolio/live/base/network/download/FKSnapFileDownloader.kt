/*
 * Downloads single files into the snap cache directory through the inherited queue, then reads or
 * deletes them by url. downloadFile stores its callbacks on the instance before enqueueing, so a
 * later call replaces an earlier call's handlers.
 */
package com.syvolio.live.base.network.download

import android.content.Context
import com.syvolio.live.base.extension.FileExtension
import java.io.File
import java.io.IOException

class FKSnapFileDownloader: FKDownloadQueue() {

    fun downloadFile(context: Context?, url: String, successhandler: (String) -> Unit, progress: (Int, String) -> Unit) {
        onSuccess = { tempUrl, _ -> successhandler(tempUrl) }
        onProgress = { progress(it, url) }
        // Without a cache directory nothing is enqueued.
        FileExtension.getSnapCacheDir(context)?.apply {
            enqueue(listOf(url), this)
        }
    }

    /**
     * Returns null when the cache directory or file is missing, or when reading throws an
     * IOException.
     */
    fun readFileBytes(context: Context?, url: String): ByteArray? {
        var bytes: ByteArray? = null

        FileExtension.getSnapCacheDir(context)?.run {
            FKDownloadUtil.findCachedFileByUrl(url, this)?.let { file ->
                if (file.exists()) {
                    try {
                        bytes = file.readBytes()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        return bytes
    }

    fun deleteFile(context: Context?, url: String) {
        FileExtension.getSnapCacheDir(context)?.run {
            FKDownloadUtil.findCachedFileByUrl(url, this)?.let { file ->
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }
}
