package com.syvolio.live.base.compress.image

import java.io.InputStream

/** Image load and compress input stream provider. */
interface InputStreamProvider {

    /**
     * Returns an image file stream.
     */
    fun openStream(): InputStream?

    /**
     * Returns an image file path.
     */
    fun getPath(): String

    /**
     * Close the stream and release resources.
     */
    fun close()
}
