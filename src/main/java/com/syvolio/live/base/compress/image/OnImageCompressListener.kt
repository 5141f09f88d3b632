package com.syvolio.live.base.compress.image

/** Image compress result callback. */
interface OnImageCompressListener {

    /**
     * Image compress result handle callback.
     */
    fun onSuccess(result: ImageCompressOutPutModel)

    /**
     * Image compress failed handle callback.
     */
    fun onError(e: String)

    /**
     * Image compress ready and start callback.
     */
    fun onStart() {}
}
