/*
 * Holds one album entry, built either from a row of the cursor AlbumLoaderCollection builds or
 * from a Parcel. The id decides whether it is the catch-all album, which changes the name
 * getAlbumName returns. The count is the only mutable field: it drives isEmpty, and
 * addCaptureCount raises it. The constructor that reads a Parcel and writeToParcel must keep the
 * same field order.
 */
package com.syvolio.live.mediapicker.model

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.syvolio.live.R
import com.syvolio.live.mediapicker.collection.AlbumLoaderCollection

public class MediaAlbumModel(
    public val id: String,
    public val coverUri: Uri,
    private val albumName: String,
    private var count: Long
) : Parcelable {

    /**
     * For the catch-all album, every MediaActionType branch returns the same R.string.all_photos
     * text, and the result is null when context is null; any other album returns its stored name
     * unchanged.
     */
    public fun getAlbumName(
        context: Context?,
        type: MediaActionType = MediaActionType.ALL
    ): String? {
        return if (isAll()) {
            when (type) {
                MediaActionType.ALL -> context?.getString(R.string.all_photos)
                MediaActionType.TakePhoto -> context?.getString(R.string.all_photos)
                MediaActionType.VideoRecord -> context?.getString(R.string.all_photos)
            }
        } else {
            albumName
        }
    }

    public fun isAll(): Boolean {
        return ALBUM_ID_ALL == this.id
    }

    public fun isEmpty(): Boolean {
        return count == 0L
    }

    /**
     * Reads id, cover uri, name and count in exactly the order writeToParcel writes them;
     * reordering either side shifts every later field.
     */
    protected constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        coverUri = parcel.readParcelable<Uri>(MediaAlbumModel::class.java.classLoader)!!,
        albumName = parcel.readString()!!,
        count = parcel.readLong()
    )

    public override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(coverUri, flags)
        parcel.writeString(albumName)
        parcel.writeLong(count)
    }

    public override fun describeContents(): Int {
        return 0
    }

    /**
     * Raises the stored count, so an album at 0 stops reporting isEmpty after one call; the change
     * lives only in this instance and in anything parcelled after it.
     */
    public fun addCaptureCount() {
        count += 1
    }

    public companion object {
        public const val ALBUM_ID_ALL: String = "-1"

        public const val ALBUM_NAME_ALL: String = "All"

        /**
         * Reads one row of the cursor AlbumLoaderCollection builds.
         */
        public fun fromCursor(cursor: Cursor): MediaAlbumModel {
            // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks a column,
            // and a null bucket name is stored as an empty string.
            return MediaAlbumModel(
                cursor.getString(cursor.getColumnIndexOrThrow(AlbumLoaderCollection.COLUMN_BUCKET_ID)),
                Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(AlbumLoaderCollection.COLUMN_URI))),
                cursor.getString(cursor.getColumnIndexOrThrow(AlbumLoaderCollection.COLUMN_BUCKET_NAME)) ?: "",
                cursor.getLong(cursor.getColumnIndexOrThrow(AlbumLoaderCollection.COLUMN_COUNT))
            )
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<MediaAlbumModel> = object : Parcelable.Creator<MediaAlbumModel> {

            override fun createFromParcel(parcel: Parcel): MediaAlbumModel {
                return MediaAlbumModel(parcel)
            }

            override fun newArray(size: Int): Array<MediaAlbumModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
