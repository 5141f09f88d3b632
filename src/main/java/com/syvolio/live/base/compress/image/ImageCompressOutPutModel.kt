package com.syvolio.live.base.compress.image

import java.io.File

/**
 * file is null when the output file could not be created or the source could not be decoded.
 */
data class ImageCompressOutPutModel(
    /** Image's compress source path or uri. */
    val pathOrUriString: String,
    /** Image's compress result file. */
    val file: File?
)
