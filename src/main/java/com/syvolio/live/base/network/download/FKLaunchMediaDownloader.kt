/*
 * Picks one download URL per startup media entry: the square-origin image URL for every entry, and
 * the video URL for video entries. It then queues the ones not yet on disk into the startup media
 * folder. Images go through this instance as a queue and videos through a separate
 * FKDownloadQueue. Each success callback stores the saved file's absolute path against the entry's
 * id through StartupMediaHelper.
 */
package com.syvolio.live.base.network.download

import android.content.Context
import com.syvolio.live.base.extension.FileExtension
import com.syvolio.live.base.network.model.ImageSizeConstants
import com.syvolio.live.base.network.model.StartupMediaConfigModel
import com.syvolio.live.base.network.model.StartupMediaModel
import com.syvolio.live.startup.helper.StartupMediaHelper
import com.syvolio.live.startup.helper.StartupMediaType

class FKLaunchMediaDownloader : FKDownloadQueue() {

    fun downloadStartupImages(context: Context, startupList: List<StartupMediaConfigModel>?) {
        if (startupList.isNullOrEmpty()) {
            return
        }

        // Keyed by URL, so entries sharing a URL keep only the last one. Entries without a URL all
        // land under the empty key, which is filtered out before queuing.
        val downloadMediaMap = mutableMapOf<String, StartupMediaConfigModel?>()
        // success callback
        onSuccess = { downloadUrl, file ->
            val media = downloadMediaMap[downloadUrl]
            StartupMediaHelper.saveMediaStringValue(media?.id, file.absolutePath)
        }

        startupList.toList().forEach {
            val downloadUrl = it.imageStartup?.getUrlList(ImageSizeConstants.SQUARE_ORIGIN_SIZE.width)?.getOrNull(0) ?: ""
            downloadMediaMap[downloadUrl] = it
        }

        // When no folder is available, nothing is queued. The success callback was already set
        // above.
        val folderPath = FileExtension.getStartupMediaFolder(context)
        if (folderPath != null) {
            val validDownloadMediaMap = downloadMediaMap.filter { it.key.isNotEmpty() }
            val imageDownloadItems = validDownloadMediaMap.keys.toList()
            val todoList = imageDownloadItems.filter {
                val isCached = FKDownloadUtil.isCached(cacheNameFor(it), folderPath)
                // An item is skipped only if its file is cached and a non-empty value is stored
                // for its id. A file without a stored value, or a stored value without a file, is
                // downloaded again.
                return@filter !(isCached && !StartupMediaHelper.getCachedString(downloadMediaMap[it]?.id).isNullOrEmpty())
            }
            this.enqueue(todoList, folderPath)
        }
    }

    fun downloadStartupVideos(context: Context, startupList: List<StartupMediaConfigModel>?) {
        if (startupList.isNullOrEmpty()) {
            return
        }

        val downloadMediaMap = mutableMapOf<String, StartupMediaConfigModel?>()
        // A second queue keeps video downloads and their callback apart from the image queue.
        val videoMediaDownloader = FKDownloadQueue()
        // success callback
        videoMediaDownloader.onSuccess = { downloadUrl, file ->
            val media = downloadMediaMap[downloadUrl]
            StartupMediaHelper.saveMediaStringValue(media?.id, file.absolutePath)
        }

        startupList.toList().forEach {
            if (it.type == StartupMediaType.Video.value) {
                val downloadUrl = it.video?.url ?: ""
                downloadMediaMap[downloadUrl] = it
            }
        }

        val folderPath = FileExtension.getStartupMediaFolder(context)
        if (folderPath != null) {
            val validDownloadMediaMap = downloadMediaMap.filter { it.key.isNotEmpty() }
            val toBeDownloadItems = validDownloadMediaMap.keys.toList()
            val todoList = toBeDownloadItems.filter {
                val isCached = FKDownloadUtil.isCached(videoMediaDownloader.cacheNameFor(it), folderPath)
                return@filter !(isCached && !StartupMediaHelper.getCachedString(downloadMediaMap[it]?.id).isNullOrEmpty())
            }
            videoMediaDownloader.enqueue(todoList, folderPath)
        }
    }

    companion object {
        /**
         * Starts image and video downloads from the same list. Each call returns early on a null
         * or empty list.
         */
        fun download(context: Context, startupMedia: StartupMediaModel?) {
            FKLaunchMediaDownloader().apply {
                downloadStartupImages(context, startupMedia?.list)
                downloadStartupVideos(context, startupMedia?.list)
            }
        }
    }
}
