/*
 * Describes one selectable media item: its content uri, mime type and duration, plus mutable
 * picker state (whether it can be checked, its checked number, a display position and an album).
 * Items come from a media cursor row through fromCursor or from a known uri through createFromUri.
 * isImage and isVideo pass the mime type to MediaType. writeToParcel and CREATOR share a format in
 * which each nullable field is preceded by a presence flag, so the two must stay in step.
 */
package com.syvolio.live.mediapicker.model

import android.database.Cursor
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.syvolio.live.base.extension.UriExtension

public class MediaDetailModel(
    public val contentUri: Uri,
    public val mimeType: String?,
    public val duration: Long = 0L,
    public var canChecked: Boolean = true,
    public var checkedNum: Int? = null,
    public var showPosition: Int? = null,
    public var album: Album? = null
) : Parcelable {

    public fun isImage(): Boolean {
        return MediaType.isImage(mimeType)
    }

    public fun isVideo(): Boolean {
        return MediaType.isVideo(mimeType)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeParcelable(contentUri, flags)
            writeString(mimeType)
            writeLong(duration)
            // The boolean goes out as 1 or 0, and CREATOR treats any nonzero int as true.
            writeInt(if (canChecked) 1 else 0)
            // Each nullable value is preceded by a presence flag
            checkedNum?.let { checkedNum ->
                writeInt(1)
                writeInt(checkedNum)
            } ?: writeInt(0)
            showPosition?.let { showPosition ->
                writeInt(1)
                writeInt(showPosition)
            } ?: writeInt(0)
            album?.let { album ->
                writeInt(1)
                // The album is written inline with flags 0 and no class name, so CREATOR reads it
                // back with Album.CREATOR directly rather than with readParcelable.
                album.writeToParcel(parcel, 0)
            } ?: writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    public companion object {
        private const val ITEM_ID_CAPTURE: Long = -1L

        public const val ITEM_DISPLAY_NAME_CAPTURE: String = "Capture"

        private const val ITEM_VIDEO_DURATION: String = "duration"

        public fun fromCursor(cursor: Cursor): MediaDetailModel {
            // The row's id and mime type pass together to UriExtension.buildMediaUri to form the
            // content uri; the duration comes from the "duration" column, and checkedNum,
            // showPosition and album start as null.
            val id = cursor.getLong(cursor.getColumnIndex("_id"))
            val mimeType = cursor.getString(cursor.getColumnIndex("mime_type"))
            val contentUri = UriExtension.buildMediaUri(id, mimeType)

            return MediaDetailModel(
                contentUri = contentUri,
                mimeType = mimeType,
                duration = cursor.getLong(cursor.getColumnIndex(ITEM_VIDEO_DURATION)),
                canChecked = true
            )
        }

        /**
         * Uses the constructor defaults: a duration of 0, checkable, and no checked number,
         * position or album.
         */
        public fun createFromUri(contentUri: Uri, mimeType: String?): MediaDetailModel {
            return MediaDetailModel(contentUri, mimeType)
        }

        @JvmField
        public val CREATOR: Parcelable.Creator<MediaDetailModel> = object : Parcelable.Creator<MediaDetailModel> {

            override fun createFromParcel(parcel: Parcel): MediaDetailModel {
                // Each nullable field reads its flag before its value. For example, checkedNum 3
                // was written as 1 then 3 and reads back as 3, while null was written as a single
                // 0 and the value read is skipped.
                return MediaDetailModel(
                    contentUri = parcel.readParcelable<Uri>(MediaDetailModel::class.java.classLoader)!!,
                    mimeType = parcel.readString(),
                    duration = parcel.readLong(),
                    canChecked = parcel.readInt() != 0,
                    checkedNum = if (parcel.readInt() != 0) parcel.readInt() else null,
                    showPosition = if (parcel.readInt() != 0) parcel.readInt() else null,
                    album = if (parcel.readInt() != 0) Album.CREATOR.createFromParcel(parcel) as Album else null
                )
            }

            override fun newArray(size: Int): Array<MediaDetailModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
