/*
 * Mirrors a server-sent list of prefetch resources into a local cache directory, on Wi-Fi only.
 * prefetchResources records the models, prunes files no longer needed and enqueues missing urls;
 * cacheNameFor maps a url back to its model's key, so getResourceFile finds the file by key alone.
 */
package com.syvolio.live.base.network.download

import android.content.Context
import com.syvolio.live.base.extension.FileExtension
import com.syvolio.live.base.extension.NetworkStateConstants
import com.syvolio.live.base.extension.getNetworkState
import com.syvolio.live.base.network.model.ConstantsResult
import com.syvolio.live.base.network.model.PrefetchResourcesModel
import com.syvolio.live.base.utils.crypt.hashString
import java.io.File

object FKResourceDownloader: FKDownloadQueue() {

    /**
     * Set by prefetchResources before enqueueing; until then cacheNameFor names files by url.
     */
    private var prefetchModels: List<PrefetchResourcesModel> = mutableListOf()

    override fun cacheNameFor(url: String): String {
        val path = prefetchModels.firstOrNull { it.url.contains(url) }
        return buildFileName(path?.key ?: url)
    }

    /**
     * Hashes the whole key and keeps the text after the last dot as extension, defaulting to png:
     * "icons/star.webp" gives hash plus ".webp", "banner" gives hash plus ".png".
     */
    fun buildFileName(key: String): String {
        val lastName = key.split(".").run {
            if (this.size > 1) this.last() else "png"
        }

        return hashString(key) + ".$lastName"
    }

    fun getResourceFile(context: Context, key: String): File? {
        return FileExtension.getResourceCacheDir(context)?.let {
             FKDownloadUtil.findCachedFile(buildFileName(key), it)
        }
    }

    fun prefetchResources(context: Context, constant: ConstantsResult) {
        val networkState = getNetworkState(context)
        if (networkState != NetworkStateConstants.WIFI) return

        val prefetchList = constant.prefetchResources
        val cacheDir = FileExtension.getResourceCacheDir(context)

        if (prefetchList.isNullOrEmpty() || cacheDir.isNullOrEmpty()) return
        prefetchModels = prefetchList.toList()

        // Remove cached files that are no longer used
        val (cachedResult, notCachedResult) = prefetchList.partition { model ->
            FKDownloadUtil.isCached(buildFileName(model.key!!), cacheDir)
        }

        val cachedFilePatch = cachedResult.map { model ->
            FKDownloadUtil.findCachedFile(buildFileName(model.key!!), cacheDir)?.path
        }
        // Pruning happens only when at least one model is already cached; every directory file not
        // belonging to a cached model is then deleted.
        if (cachedFilePatch.size > 0) {
            File(cacheDir).listFiles()?.filter { file ->
                !cachedFilePatch.contains(file.path)
            }?.forEach { file ->
                if (file.exists()) file.delete()
            }
        }

        // Cache the not downloaded model
        val linksNeedDownload = notCachedResult.map { it.url }.flatten()
        enqueue(linksNeedDownload, cacheDir)
    }
}
