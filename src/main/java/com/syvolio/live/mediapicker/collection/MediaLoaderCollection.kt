/*
 * Feeds the picker grid a cursor of media rows for the chosen type and album. loadMedia stores its
 * arguments and restarts this instance's loader. onCreateLoader turns the type and album into a
 * MediaStore selection, and the loader runs the query and may put the capture row in front. The
 * cursor goes to the callbacks until destroy removes the loader and drops them.
 */
package com.syvolio.live.mediapicker.collection

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.database.MergeCursor
import android.net.Uri
import android.os.Bundle
import android.provider.BaseColumns
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.syvolio.live.mediapicker.model.Album
import com.syvolio.live.mediapicker.model.MediaActionType
import com.syvolio.live.mediapicker.model.MediaDetailModel

/**
 * Loads the media of one album (a null or "all" album: every bucket) through the activity's
 * LoaderManager, newest first. With a capture cell the cursor starts with one capture row
 * (_id -1), which the grid shows as the camera.
 */
class MediaLoaderCollection : LoaderManager.LoaderCallbacks<Cursor> {

    interface AlbumMediaCallbacks {
        fun onMediaCursorLoaded(cursor: Cursor)

        fun resetMediaCursor()
    }

    private var context: Context? = null
    private var loaderManager: LoaderManager? = null
    private var callbacks: AlbumMediaCallbacks? = null
    private var mediaType: MediaActionType = MediaActionType.ALL
    private var album: Album? = null
    private var showCapture: Boolean = false

    // Each collection runs its own loader, so the preview's load beside the picker grid leaves the
    // grid's cursor alone.
    private val loaderId = nextLoaderId++

    fun loadMedia(
        activity: FragmentActivity,
        mediaType: MediaActionType,
        album: Album?,
        showCapture: Boolean,
        callbacks: AlbumMediaCallbacks
    ) {
        this.context = activity.applicationContext
        this.mediaType = mediaType
        this.album = album
        this.showCapture = showCapture
        this.callbacks = callbacks
        loaderManager = LoaderManager.getInstance(activity).apply {
            restartLoader(loaderId, null, this@MediaLoaderCollection)
        }
    }

    fun destroy() {
        loaderManager?.destroyLoader(loaderId)
        loaderManager = null
        callbacks = null
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // A null album and the "all" album both leave bucketId null, so no bucket filter is added.
        val bucketId = album?.takeUnless { it.isAll() }?.id
        var selection = selectionOf(mediaType)
        if (bucketId != null) {
            // The bucket id goes in as an argument, not in the text. For example, TakePhoto in one
            // bucket gives "media_type IN (<image>) AND _size>0 AND bucket_id=?" with the id as
            // its single argument.
            selection += " AND ${AlbumLoaderCollection.COLUMN_BUCKET_ID}=?"
        }
        // Arguments are passed only with the filter, so their count matches the placeholders.
        return MediaCursorLoader(context!!, selection, bucketId?.let { arrayOf(it) }, showCapture)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        data?.let { callbacks?.onMediaCursorLoaded(it) }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        callbacks?.resetMediaCursor()
    }

    private class MediaCursorLoader(
        context: Context,
        selection: String,
        selectionArgs: Array<String>?,
        private val showCapture: Boolean
    ) : CursorLoader(context, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY) {

        override fun loadInBackground(): Cursor? {
            val media = super.loadInBackground()
            // Without the capture cell, or when the query gives null, the query's cursor is passed
            // on as is.
            if (!showCapture || media == null) {
                return media
            }
            val capture = MatrixCursor(PROJECTION)
            // Values follow PROJECTION: _id -1, no mime type, duration 0, no bucket id, and the
            // capture name in the bucket name column.
            capture.addRow(arrayOf<Any?>(ITEM_ID_CAPTURE, null, 0L, null, MediaDetailModel.ITEM_DISPLAY_NAME_CAPTURE))
            // The capture row sits at position 0, so every media row moves down one place.
            return MergeCursor(arrayOf(capture, media))
        }
    }

    companion object {
        /**
         * Starts at 2 so no collection takes AlbumLoaderCollection's LOADER_ID 1; each new
         * instance takes the next number.
         */
        private var nextLoaderId = 2

        private const val ITEM_ID_CAPTURE = -1L

        val QUERY_URI: Uri = MediaStore.Files.getContentUri("external")

        /**
         * Newest first; AlbumLoaderCollection relies on this order to pick covers.
         */
        const val ORDER_BY = "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"

        /**
         * The capture row in loadInBackground must list its values in this order.
         */
        private val PROJECTION = arrayOf(
            BaseColumns._ID,
            MediaStore.MediaColumns.MIME_TYPE,
            "duration",
            AlbumLoaderCollection.COLUMN_BUCKET_ID,
            AlbumLoaderCollection.COLUMN_BUCKET_NAME
        )

        /** The media_type filter of an action type: photos, videos or both. */
        fun selectionOf(mediaType: MediaActionType): String {
            val image = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
            val video = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            val types = when (mediaType) {
                MediaActionType.TakePhoto -> "$image"
                MediaActionType.VideoRecord -> "$video"
                MediaActionType.ALL -> "$image,$video"
            }
            // size>0 leaves out zero-length files. For example, ALL gives "media_type IN
            // (<image>,<video>) AND _size>0".
            return "${MediaStore.Files.FileColumns.MEDIA_TYPE} IN ($types) AND ${MediaStore.MediaColumns.SIZE}>0"
        }
    }
}
