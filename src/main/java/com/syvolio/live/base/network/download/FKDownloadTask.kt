/*
 * Downloads one URL into a folder on an AsyncTask thread pool, or serves it from disk if a file
 * named by the cache-key function already exists there. Builder's companion holds the settings,
 * and build() copies them into a new task and starts it. The worker writes to a temp file, reports
 * progress, and renames the file once its size checks out. onPostExecute then looks the file up
 * again by key and calls the success or failure callback.
 */
package com.syvolio.live.base.network.download

import android.os.AsyncTask
import com.syvolio.live.base.network.NetworkClient
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.max
import okhttp3.Request
import okhttp3.Response

class FKDownloadTask : AsyncTask<String, Int, Boolean>() {
    private var onSuccessCallback: ((String, File) -> Unit)? = null
    private var onFailureCallback: ((String) -> Unit)? = null
    private var onProgressCallback: ((Int) -> Unit)? = null
    /**
     * Maps a URL to its file name inside the folder. The cache lookup, the temp file and the final
     * file all use this function, so they must agree.
     */
    private lateinit var generativeCacheKey: (String) -> String
    /**
     * Set from params on the worker thread and read afterwards in onPostExecute.
     */
    private lateinit var downloadUrl: String
    private lateinit var downloadFolder: String

    class Builder {
        // Configuration is shared through the companion; build() starts the task right away.
        companion object {
            var onSuccessCallback: ((String, File) -> Unit)? = null
            var onFailureCallback: ((String) -> Unit)? = null
            var onProgressCallback: ((Int) -> Unit)? = null
            lateinit var cacheKey: (String) -> String
            lateinit var url: String
            lateinit var folder: String

            /**
             * The companion fields are not cleared, so their values carry over to the next build.
             * url, folder and cacheKey are lateinit, so build() throws if any of them is unset.
             */
            fun build(): FKDownloadTask = FKDownloadTask().apply {
                onSuccessCallback = Builder.onSuccessCallback
                onFailureCallback = Builder.onFailureCallback
                onProgressCallback = Builder.onProgressCallback
                generativeCacheKey = Builder.cacheKey
                // url and folder become params[0] and params[1]. The thread pool lets several
                // downloads run at once instead of queuing on the serial default executor.
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, folder)
            }
        }
    }

    /**
     * Runs on the main thread. Success needs both a true result and the final file being present
     * by key, whether it was just renamed or found already cached.
     */
    override fun onPostExecute(success: Boolean?) {
        val savedLocalFile = FKDownloadUtil.findCachedFile(generativeCacheKey(downloadUrl), downloadFolder)
        if (success == true && savedLocalFile != null) {
            onSuccessCallback?.invoke(downloadUrl, savedLocalFile)
        } else {
            onFailureCallback?.invoke(downloadUrl)
        }
    }

    override fun doInBackground(vararg params: String): Boolean? {
        downloadUrl = params[0]
        downloadFolder = params[1]
        // A cache hit skips the network, reports 100 and returns true.
        if (FKDownloadUtil.isCached(generativeCacheKey(downloadUrl), downloadFolder)) {
            publishProgress(100)
            return true
        }
        return doInBackground(downloadUrl, downloadFolder)
    }

    override fun onProgressUpdate(vararg values: Int?) {
        onProgressCallback?.invoke(values.firstOrNull() ?: 0)
    }

    /**
     * Returns true only when the body was fully written and renamed. A malformed URL, a non-2xx
     * response, a folder that cannot be created, a size mismatch or an IOException all give false.
     * The folder and key are joined by plain concatenation, so folder must end with a separator.
     */
    fun doInBackground(url: String, folder: String): Boolean {
        val requestBuilder = try {
            Request.Builder().url(url)
        } catch (e: IllegalArgumentException) {
            return false
        }
        NetworkClient.getHeaders().forEach { entry ->
            requestBuilder.addHeader(entry.key, entry.value)
        }
        val request = requestBuilder.build()
        val client = NetworkClient.httpClient()
        var response: Response? = null
        var outputStream: FileOutputStream? = null
        try {
            response = client.newCall(request).execute()
            if (response.isSuccessful) {
                val body = response.body
                val inputStream = body!!.byteStream()
                if (!ensureDirectory(folder).isNullOrEmpty()) {
                    // A partial file never sits under the final name that isCached checks.
                    val tmpFile = File(folder + generativeCacheKey(url) + "_temp")
                    val savedFile = File(folder + generativeCacheKey(url))
                    if (tmpFile.exists()) {
                        tmpFile.delete()
                    }
                    outputStream = FileOutputStream(tmpFile)
                    val fileLength = body.contentLength()
                    var readTotalLength = 0
                    // The buffer is a tenth of the length but at least 10,240 bytes. For example,
                    // 5,000,000 gives 500,000, while 50,000 or an unknown length (-1) gives
                    // 10,240.
                    val bufferSize = max(10240L, fileLength / 10).toInt()
                    val buffer = ByteArray(bufferSize)
                    var readLength = inputStream.read(buffer)
                    while (readLength != -1) {
                        outputStream.write(buffer, 0, readLength)
                        readTotalLength += readLength
                        // Reports a percent of the declared length: 2,500 of 10,000 read gives 25.
                        // When the length is unknown, no progress is sent.
                        if (fileLength > 0) {
                            publishProgress((readTotalLength * 100L / fileLength).toInt())
                        }
                        readLength = inputStream.read(buffer)
                    }
                    // Keeps the file only if its size matches the declared length, or the length
                    // is unknown and something was written. Otherwise the temp file is removed.
                    val isRenamed = if (tmpFile.length() == fileLength || (fileLength == -1L && tmpFile.length() > 0)) {
                        tmpFile.renameTo(savedFile)
                    } else {
                        tmpFile.delete()
                        false
                    }
                    return isRenamed
                }
            }
        } catch (e: IOException) {
            if (!ensureDirectory(folder).isNullOrEmpty()) {
                val tempFile = File(folder + generativeCacheKey(url) + "_temp")
                if (tempFile.exists()) {
                    tempFile.delete()
                }
            }
        } finally {
            // Runs on every path, including the returns inside try.
            outputStream?.close()
            response?.close()
        }
        return false
    }

    /**
     * Returns the folder's path if it exists or could be created, else null.
     */
    fun ensureDirectory(folder: String): String? {
        val destFolder = File(folder)
        return if (destFolder.exists() || destFolder.mkdirs()) {
            destFolder.path
        } else {
            null
        }
    }
}
