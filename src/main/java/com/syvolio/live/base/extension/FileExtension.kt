package com.syvolio.live.base.extension

import android.content.ContentResolver
import android.content.Context
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * The app's own files. New images, videos and other working files go under the cache dir, as do
 * the download caches of snap images and prefetched resources; startup media goes under the files
 * dir, since the paths of its files are kept between launches.
 */
object FileExtension {

    private const val IMAGE_FOLDER = "image"
    private const val VIDEO_FOLDER = "video"
    private const val SNAP_FOLDER = "snap"
    private const val RESOURCE_FOLDER = "resource"
    private const val STARTUP_MEDIA_FOLDER = "startup_media"

    /**
     * A new empty file of this name in the cache dir, replacing any file of the same name; null
     * for a null context or when it can't be made.
     */
    fun createCacheFile(context: Context?, fileName: String): File? =
        createFileIn(context?.cacheDir, fileName)

    /**
     * Like createCacheFile, in the cache dir's image folder.
     */
    fun createImageFile(context: Context?, fileName: String): File? =
        createFileIn(context?.cacheDir?.let { File(it, IMAGE_FOLDER) }, fileName)

    /**
     * Like createCacheFile, in the cache dir's video folder.
     */
    fun createVideoFile(context: Context?, fileName: String): File? =
        createFileIn(context?.cacheDir?.let { File(it, VIDEO_FOLDER) }, fileName)

    /**
     * The folder of downloaded snap images. Like every folder path returned here, it ends with a
     * separator, since the downloaders append file names to it, and it is null for a null
     * context or a folder that can't be made.
     */
    fun getSnapCacheDir(context: Context?): String? =
        folderPath(context?.cacheDir?.let { File(it, SNAP_FOLDER) })

    /**
     * The folder of prefetched resources. FKResourceDownloader deletes the files in it that it no
     * longer lists, so nothing else may be kept there.
     */
    fun getResourceCacheDir(context: Context?): String? =
        folderPath(context?.cacheDir?.let { File(it, RESOURCE_FOLDER) })

    /**
     * The folder of downloaded startup images and videos.
     */
    fun getStartupMediaFolder(context: Context?): String? =
        folderPath(context?.filesDir?.let { File(it, STARTUP_MEDIA_FOLDER) })

    /**
     * The format of a file, for upload reports: the subtype of its MIME type ("jpeg", "png",
     * "mp4"), else the lowercase extension of its name, else "". path is a file path or a
     * content:// or file:// URI string. With isImage the format is read from the image's own
     * header first, so a misnamed or extensionless image still gets its real format.
     */
    fun getFileFormat(context: Context?, path: String?, isImage: Boolean): String {
        if (path.isNullOrEmpty()) return ""
        if (isImage) {
            imageMimeType(context, path)?.let { mimeSubtype(it) }?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        val uri = UriExtension.parseUri(path)
        if (uri?.scheme == ContentResolver.SCHEME_CONTENT) {
            val mimeType = try {
                context?.contentResolver?.getType(uri)
            } catch (e: RuntimeException) {
                null
            }
            mimeType?.let { mimeSubtype(it) }?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        val name = if (uri != null && uri.scheme != null) uri.lastPathSegment ?: "" else File(path).name
        return name.substringAfterLast('.', "").lowercase()
    }

    /**
     * Where a photo was taken, from its EXIF data: latitude then longitude. Null when the file
     * can't be read or has no finite location.
     */
    fun getPhotoLocation(context: Context?, path: String?): ArrayList<Double>? {
        val input = openInput(context, path) ?: return null
        return try {
            input.use { ExifInterface(it).latLong }
                ?.takeIf { it.size >= 2 && it[0].isFinite() && it[1].isFinite() }
                ?.let { arrayListOf(it[0], it[1]) }
        } catch (e: IOException) {
            null
        }
    }

    private fun createFileIn(folder: File?, fileName: String): File? {
        if (folder == null || (!folder.isDirectory && !folder.mkdirs())) return null
        val file = File(folder, fileName)
        return try {
            if (file.exists()) file.delete()
            if (file.createNewFile()) file else null
        } catch (e: IOException) {
            null
        }
    }

    private fun folderPath(folder: File?): String? {
        if (folder == null || (!folder.isDirectory && !folder.mkdirs())) return null
        return folder.absolutePath + File.separator
    }

    private fun imageMimeType(context: Context?, path: String): String? {
        val input = openInput(context, path) ?: return null
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        return try {
            input.use { BitmapFactory.decodeStream(it, null, options) }
            options.outMimeType
        } catch (e: IOException) {
            null
        }
    }

    private fun mimeSubtype(mimeType: String): String =
        mimeType.substringAfter('/', "").substringBefore(';').trim().lowercase()

    private fun openInput(context: Context?, path: String?): InputStream? {
        if (context == null || path.isNullOrEmpty()) return null
        val uri = UriExtension.parseUri(path) ?: return null
        return try {
            context.contentResolver.openInputStream(uri)
        } catch (e: IOException) {
            null
        } catch (e: SecurityException) {
            null
        }
    }
}

/**
 * Where a compressed image is written. HideImage is the app's own image folder, out of the
 * gallery's sight.
 */
enum class FileDirectoryEnum {
    HideImage
}

/**
 * The size of the file in bytes, for upload reports; 0 for a null, missing or unreadable file.
 */
fun File?.getFileSize(): Long = if (this != null && isFile) length() else 0L
