package com.syvolio.live.base.share.helper

/**
 * Where the share targets report how a share ended; whoever started the share listens through
 * shareResultListener. failReason is null on success.
 */
object ShareManager {

    var shareResultListener: ((success: Boolean, failReason: String?) -> Unit)? = null

    fun onShareResult(success: Boolean, failReason: String? = null) {
        shareResultListener?.invoke(success, failReason)
    }
}
