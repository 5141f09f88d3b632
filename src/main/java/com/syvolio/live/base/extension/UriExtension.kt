/*
 * Turns path strings and MediaStore ids into Uris.
 */
package com.syvolio.live.base.extension

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object UriExtension {
    fun parseUri(path: String?): Uri? {
        return path?.let {
            // An index of 0 means the string starts with that scheme; anything else is treated as
            // a plain filesystem path.
            val contentIndex = it.indexOf("content://")
            val fileIndex = it.indexOf("file://")
            if (contentIndex == 0 || fileIndex == 0) Uri.parse(it) else {
                // A path to a file that does not exist yields null.
                File(it).takeIf { file ->
                    file.exists()
                }?.let { file ->
                    fileToUri(file)
                }
            }
        }
    }


    fun buildMediaUri(id: Long, type: String?): Uri {
        val uri = when {
            type.isNullOrEmpty() -> MediaStore.Files.getContentUri("external")
            type.startsWith("image") -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            type.startsWith("video") -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            type.startsWith("audio") -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Files.getContentUri("external")
        }

        return ContentUris.withAppendedId(uri, id)
    }


    fun fileToUri(file: File): Uri {
        return Uri.fromFile(file)
    }
}
