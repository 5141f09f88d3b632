/*
 * Joins two URL path parts with a slash, returning firstPath unchanged when path2 is null or
 * empty.
 */
package com.syvolio.live.base.utils

object UrlUtils {
    /**
     * 拼接url路径，path2 为空时直接返回 firstPath，否则以 "/" 连接
     */
    fun joinUrlPath(firstPath: String, path2: String?): String {
        if (path2.isNullOrEmpty()) return firstPath
        return "$firstPath/$path2"
    }

}
