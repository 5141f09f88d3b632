/*
 * Carries a server error code, message, display style and jump URL.
 */
package com.syvolio.live.base.network

class ResultException constructor(
    val errorCode: Int? = -1,
    val errorMessage: String? = "服务异常!",
    val style: String?,
    val jumpUrl: String?
) : RuntimeException(
    errorMessage
)
