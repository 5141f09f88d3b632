/*
 * Runs one media query in the background and folds its rows into one row per album for the album
 * picker. loadAlbums must come first: it stores the context, type and callbacks that
 * onCreateLoader and the result handlers read, then restarts the loader. release destroys the
 * loader and drops the callbacks, so no later result reaches them.
 */
package com.syvolio.live.mediapicker.collection

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.os.Bundle
import android.provider.BaseColumns
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.syvolio.live.base.extension.UriExtension
import com.syvolio.live.mediapicker.model.MediaActionType
import com.syvolio.live.mediapicker.model.MediaAlbumModel

/**
 * Loads the albums (MediaStore buckets) holding media of one action type through the activity's
 * LoaderManager. The cursor handed to [AlbumCallbacks.onAlbumCursorLoaded] has one row per album
 * (columns _id, bucket_id, bucket_display_name, uri, count), led by the "all" album.
 */
class AlbumLoaderCollection : LoaderManager.LoaderCallbacks<Cursor> {

    interface AlbumCallbacks {
        fun onAlbumCursorLoaded(cursor: Cursor)

        fun resetAlbumCursor()
    }

    var currentSelection: Int = 0

    private var context: Context? = null
    private var loaderManager: LoaderManager? = null
    private var callbacks: AlbumCallbacks? = null
    private var mediaType: MediaActionType = MediaActionType.ALL

    fun loadAlbums(activity: FragmentActivity, mediaType: MediaActionType, callbacks: AlbumCallbacks) {
        this.context = activity.applicationContext
        this.mediaType = mediaType
        this.callbacks = callbacks
        loaderManager = LoaderManager.getInstance(activity).apply {
            // restartLoader throws away any earlier load with this id, so a call with a new media
            // type queries again.
            restartLoader(LOADER_ID, null, this@AlbumLoaderCollection)
        }
    }

    fun release() {
        loaderManager?.destroyLoader(LOADER_ID)
        loaderManager = null
        callbacks = null
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // loadAlbums sets context before it restarts the loader, so the !! holds for loads started
        // there.
        return AlbumCursorLoader(context!!, mediaType)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        data?.let { callbacks?.onAlbumCursorLoaded(it) }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // CursorLoader closes the old cursor on reset, so callers must stop reading it here.
        callbacks?.resetAlbumCursor()
    }

    private class AlbumCursorLoader(context: Context, mediaType: MediaActionType) : CursorLoader(
        context,
        MediaLoaderCollection.QUERY_URI,
        arrayOf(BaseColumns._ID, MediaStore.MediaColumns.MIME_TYPE, COLUMN_BUCKET_ID, COLUMN_BUCKET_NAME),
        MediaLoaderCollection.selectionOf(mediaType),
        null,
        MediaLoaderCollection.ORDER_BY
    ) {
        override fun loadInBackground(): Cursor? {
            val media = super.loadInBackground() ?: return null
            // bucket id -> name, cover uri and count; the newest item of a bucket is its cover.
            val buckets = linkedMapOf<String, Triple<String, String, Long>>()
            var allCover = ""
            // use closes the query cursor, since only the built MatrixCursor leaves this method.
            media.use {
                while (it.moveToNext()) {
                    // Rows without a bucket id count toward no album, not even "all".
                    val bucketId = it.getString(it.getColumnIndexOrThrow(COLUMN_BUCKET_ID)) ?: continue
                    val uri = UriExtension.buildMediaUri(
                        it.getLong(it.getColumnIndexOrThrow(BaseColumns._ID)),
                        it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE))
                    ).toString()
                    // Rows come newest first (ORDER_BY), so the first kept row is the newest item
                    // and becomes the cover of "all".
                    if (allCover.isEmpty()) {
                        allCover = uri
                    }
                    val bucket = buckets[bucketId]
                    // The first row of a bucket fixes its name and cover; later rows only add to
                    // its count. For example, rows A(bucket 1), B(bucket 2), C(bucket 1) give
                    // bucket 1 = (name, A, 2) and bucket 2 = (name, B, 1).
                    buckets[bucketId] = if (bucket == null) {
                        Triple(it.getString(it.getColumnIndexOrThrow(COLUMN_BUCKET_NAME)) ?: "", uri, 1L)
                    } else {
                        bucket.copy(third = bucket.third + 1)
                    }
                }
            }

            val albums = MatrixCursor(arrayOf(BaseColumns._ID, COLUMN_BUCKET_ID, COLUMN_BUCKET_NAME, COLUMN_URI, COLUMN_COUNT))
            // The "all" row's count is the sum of the bucket counts, so the rows above give cover
            // A and count 3. With no media it still appears, with an empty cover and count 0.
            albums.addRow(arrayOf<Any>(MediaAlbumModel.ALBUM_ID_ALL.toLong(), MediaAlbumModel.ALBUM_ID_ALL,
                MediaAlbumModel.ALBUM_NAME_ALL, allCover, buckets.values.sumOf { it.third }))
            // Buckets keep the order of their first row, which is the order of their newest items,
            // and get _id 0, 1, 2 and so on in that order.
            buckets.entries.forEachIndexed { index, (bucketId, bucket) ->
                albums.addRow(arrayOf<Any>(index.toLong(), bucketId, bucket.first, bucket.second, bucket.third))
            }
            return albums
        }
    }

    companion object {
        /**
         * MediaLoaderCollection numbers its loaders from 2, so they do not share this id in one
         * LoaderManager.
         */
        private const val LOADER_ID = 1

        const val COLUMN_BUCKET_ID = "bucket_id"
        const val COLUMN_BUCKET_NAME = "bucket_display_name"
        const val COLUMN_URI = "uri"
        const val COLUMN_COUNT = "count"
    }
}
