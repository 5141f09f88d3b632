/*
 * Downloads queued URLs one at a time into a cache folder. enqueue appends URLs and starts work
 * only when no task is held. Each task's success or failure callback removes its URL and starts
 * the new head, so the list acts as a first-in, first-out queue. When the queue empties, both the
 * task and the busy flag are cleared.
 */
package com.syvolio.live.base.network.download

import android.util.Log
import com.syvolio.live.base.utils.crypt.hashString
import java.io.File

open class FKDownloadQueue {
    var isDownloading: Boolean = false
        private set

    var onSuccess: ((String, File) -> Unit)? = null
    var onFailure: ((String) -> Unit)? = null
    var onProgress: ((Int) -> Unit)? = null
    private var task: FKDownloadTask? = null
    private lateinit var cacheFolder: String

    private val urls = mutableListOf<String>()

    private fun startDownload(next: String) {
        task = FKDownloadTask.Builder.apply {
            cacheKey = ::cacheNameFor
            // The busy flag is cleared before onSuccess runs, so the next download starts unless
            // onSuccess itself started one.
            onSuccessCallback = { url, file ->
                isDownloading = false
                onSuccess?.invoke(url, file)
                urls.remove(url)
                if (!isDownloading) {
                    startNextDownload()
                }
                Log.d("AlohaDownloadQueue", "success " + " " + url)
            }
            // The flag stays set here; startNextDownload sets or clears it anyway.
            onFailureCallback = { url ->
                onFailure?.invoke(url)
                urls.remove(url)
                startNextDownload()
                Log.d("AlohaDownloadQueue", "failure " + " " + url)
            }
            onProgressCallback = onProgress
            url = next
            folder = cacheFolder
        }.build()
    }

    /**
     * Subclasses can override this to change the cached file name; by default it is a hash of the
     * URL.
     */
    open fun cacheNameFor(url: String): String {
        return hashString(url)
    }

    fun startNextDownload() {
        // A URL stays in the list while it downloads and is removed only by its callback. An empty
        // string here also ends the queue.
        val next = urls.firstOrNull()
        // Nothing left in the queue
        if (next.isNullOrEmpty()) {
            task = null
            isDownloading = false
            return
        }
        isDownloading = true
        startDownload(next)
    }

    fun enqueue(urls: List<String>, folder: String) {
        this.urls.addAll(urls)
        // Each call replaces the folder used by tasks that start afterwards.
        this.cacheFolder = folder
        if (task == null) {
            startNextDownload()
        }
    }
}
