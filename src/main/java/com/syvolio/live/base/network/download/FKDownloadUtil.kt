/*
 * Finds downloaded files by joining a folder path and a cache key with no separator, so folderPath
 * must end with one.
 */
package com.syvolio.live.base.network.download

import com.syvolio.live.base.utils.crypt.hashString
import java.io.File

object FKDownloadUtil {
    fun findCachedFile(cacheKey: String, folderPath: String): File? {
        val destFile = File(folderPath + cacheKey)
        return if (destFile.exists()) destFile else null
    }

    /**
     * This only finds files that were saved with hashString(url) as their key.
     */
    fun findCachedFileByUrl(downloadUrl: String, folderPath: String): File? =
            findCachedFile(hashString(downloadUrl), folderPath)

    /**
     * True only when a file exists under that key.
     */
    fun isCached(cacheKey: String, folderPath: String): Boolean =
            findCachedFile(cacheKey, folderPath)?.exists() ?: false
}
