/*
 * Same shape as Child, except coverUrl is typed Any, accepting any non-null value.
 */
package com.ixnedex.sdk.entity

data class Child1(
    val child: List<Any>,
    val coverUrl: Any,
    val pid: Int,
    val tagId: Int,
    val tagName: String
)
