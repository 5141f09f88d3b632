package com.syvolio.live.base.network

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.net.URLConnection

/**
 * The file's bytes, typed by its name (image/jpeg for a .jpg...).
 */
fun File.toRequestBody(): RequestBody {
    val type = URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream"
    return asRequestBody(type.toMediaTypeOrNull())
}

/**
 * An upload's whole body: a multipart form with the file as its "file" part.
 */
fun File.toUploadRequestBody(): RequestBody {
    return MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("file", name, toRequestBody())
        .build()
}
