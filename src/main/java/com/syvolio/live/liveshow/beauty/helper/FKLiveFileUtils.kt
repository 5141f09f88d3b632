/*
 * Copies a bundled asset into the app's external files directory, keeping its relative path
 * parentDir/fileName, and builds paths under that directory. copyAssetToExternal first resolves
 * the target with getExternalFilePath. It returns true without copying when that path is null or
 * the file already exists. Otherwise it creates the folder and an empty file, then streams the
 * asset in. On IOException it returns false.
 */
package com.syvolio.live.liveshow.beauty.helper

import android.content.Context

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FKLiveFileUtils {

    fun copyAssetToExternal(context: Context, fileName: String, parentDir: String): Boolean {

        val filePath = getExternalFilePath(context, "$parentDir${File.separator}$fileName")

        if (filePath != null) {
            val outFile = File(filePath)
            if (!outFile.exists()) {
                try {
                    val externalDirPath = context.applicationContext.getExternalFilesDir(null)?.absolutePath?.let {
                        it + File.separator + parentDir
                    }

                    if (externalDirPath != null) {
                        val externalDir = File(externalDirPath)

                        if (!externalDir.exists()) externalDir.mkdirs()

                        if (outFile.exists()) outFile.delete()

                        outFile.createNewFile()
                    }

                    // The asset is opened by the same relative path used for the target, so the
                    // copy mirrors the asset folder layout.
                    context.assets.open("$parentDir${File.separator}$fileName").use { inputStream ->
                        FileOutputStream(outFile).use { fos ->

                            val buf = ByteArray(1024 * 4)
                            // read returns -1 at end of stream, which ends the loop; each pass
                            // writes only the bytes actually read into the 4 KB buffer.
                            var length = inputStream.read(buf)
                            while (length > 0) {
                                fos.write(buf, 0, length)
                                length = inputStream.read(buf)
                            }
                        }
                    }
                } catch (e: IOException) {
                    // Removing the partial file matters because later calls skip any file that
                    // exists, so a truncated copy would otherwise be kept.
                    outFile.delete()
                    return false
                }
            }
        }
        return true
    }

    /**
     * Null when getExternalFilesDir(null) is null; otherwise the path is joined with the platform
     * separator, e.g. parentDir "x" and fileName "y" give <externalFilesDir>/x/y.
     */
    fun getExternalFilePath(context: Context, path: String) =
        context.applicationContext.getExternalFilesDir(null)?.absolutePath?.let { parentPath ->
            parentPath + File.separator + path
        }
}
