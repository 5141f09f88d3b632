/*
 * Keeps at most one open stream per provider. openStream closes the previous stream before calling
 * openInputStream for a new one, so the repeated opens for bounds, EXIF and decoding don't pile
 * up. close swallows IOException and always forgets the stream, while FileNotFoundException from
 * openInputStream propagates out of openStream.
 */
package com.syvolio.live.base.compress.image

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

/**
 * Image load and compress input stream provider.
 */
abstract class InputStreamAdapter : InputStreamProvider{

    private var inputStream: InputStream? = null

    override fun openStream(): InputStream? {
        close()
        inputStream = openInputStream()
        return inputStream
    }

    override fun close() {
        try {
            if (inputStream != null) {
                inputStream!!.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            inputStream = null
        }
    }

    @Throws(FileNotFoundException::class)
    abstract fun openInputStream(): InputStream?

}
