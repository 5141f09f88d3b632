/*
 * Watches the media store's external images and videos tables through two content observers that
 * run on the main looper, but only between startListen and stopListen. On each change handleChange
 * queries the newest row of the table that changed. The row counts only if it was added after
 * startListen and no more than MAX_AGE_SECONDS ago. Its path and display name are then matched
 * against the keyword lists. A path equal to the one last reported is dropped; any other is passed
 * to the listener on the main thread. Set the listener before startListen so the first report
 * isn't lost.
 */
package com.syvolio.live.base.utils

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

/**
 * Tells when the user takes a screenshot or records the screen while listening: it watches the
 * media store for new images and videos whose name or folder says screenshot or screen recording,
 * added after startListen.
 */
class FKScreenShotListener private constructor(context: Context) {

    interface OnScreenShotListener {
        /**
         * path is the file's path, or its content URI when the store gives none; isScreenCast is
         * true for a screen recording.
         */
        fun onScreenShot(path: String, isScreenCast: Boolean)
    }

    companion object {
        private val SCREENSHOT_KEYWORDS = listOf("screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture",
            "screen_capture", "screen-capture", "screen capture", "screencap", "截屏", "截图")
        /**
         * Both lists are checked independently, and any cast keyword makes isScreenCast true, so a
         * name such as "screen_record_screenshot" is reported as a recording.
         */
        private val SCREENCAST_KEYWORDS = listOf("screenrecord", "screen_record", "screen-record", "screen record",
            "screencast", "screen_cast", "screen-cast", "录屏")

        /** How old a new media row may be and still count, in seconds. */
        private const val MAX_AGE_SECONDS = 10L

        fun newInstance(context: Context): FKScreenShotListener = FKScreenShotListener(context)
    }

    private val appContext = context.applicationContext
    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnScreenShotListener? = null
    /**
     * Kept in seconds because DATE_ADDED in the media store is in seconds since the epoch.
     */
    private var startTimeSeconds = 0L
    /**
     * Only the last reported path is kept, so a repeat is dropped only while no other file has
     * been reported in between.
     */
    private var lastPath: String? = null
    private var listening = false

    private val imageObserver = MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    private val videoObserver = MediaObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)

    fun setListener(listener: OnScreenShotListener?) {
        this.listener = listener
    }

    fun startListen() {
        // This guard keeps the observers from being registered twice, and the matching guard in
        // stopListen keeps them from being unregistered twice.
        if (listening) return
        listening = true
        startTimeSeconds = System.currentTimeMillis() / 1000
        lastPath = null
        val resolver = appContext.contentResolver
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imageObserver)
        resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver)
    }

    fun stopListen() {
        if (!listening) return
        listening = false
        appContext.contentResolver.unregisterContentObserver(imageObserver)
        appContext.contentResolver.unregisterContentObserver(videoObserver)
    }

    /**
     * Each observer carries its own table URI, so handleChange knows which table to query even
     * when onChange comes without a URI.
     */
    private inner class MediaObserver(private val contentUri: Uri) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            handleChange(contentUri, uri)
        }

        override fun onChange(selfChange: Boolean) {
            handleChange(contentUri, null)
        }
    }

    @Suppress("DEPRECATION")
    private fun handleChange(contentUri: Uri, changedUri: Uri?) {
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED
        )
        // A query that throws a RuntimeException or returns null ends the handling with no report.
        val cursor = try {
            appContext.contentResolver.query(
                contentUri, projection, null, null, "${MediaStore.MediaColumns.DATE_ADDED} DESC"
            )
        } catch (e: RuntimeException) {
            null
        } ?: return
        cursor.use {
            // Only the newest row by DATE_ADDED is read; the URI that was notified is not used to
            // pick the row.
            if (!it.moveToFirst()) return
            val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
            val data = it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
            val name = it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))
            val dateAdded = it.getLong(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED))
            // For example, with startListen at 1000 s, a row added at 1004 passes at 1012 (age 8)
            // but is dropped at 1015 (age 11). A row added at 998 is always dropped.
            if (dateAdded < startTimeSeconds || System.currentTimeMillis() / 1000 - dateAdded > MAX_AGE_SECONDS) return
            // Folder and name are joined, so a keyword in either one counts; a null column becomes
            // empty.
            val text = "${data ?: ""}/${name ?: ""}".lowercase()
            val isScreenCast = SCREENCAST_KEYWORDS.any { keyword -> text.contains(keyword) }
            val isScreenShot = SCREENSHOT_KEYWORDS.any { keyword -> text.contains(keyword) }
            if (!isScreenCast && !isScreenShot) return
            // The DATA column is used if present. Otherwise the notified URI is used, and failing
            // that the table URI with the row id appended, e.g. …/media/42.
            val path = data ?: (changedUri ?: Uri.withAppendedPath(contentUri, id.toString())).toString()
            // The store reports one file several times while it is written.
            if (path == lastPath) return
            lastPath = path
            listener?.onScreenShot(path, isScreenCast)
        }
    }
}
