/*
 * Tag record whose nested child list is untyped (List<Any>) and whose coverUrl is a non-null
 * String.
 */
package com.ixnedex.sdk.entity

data class Child(
    val child: List<Any>,
    val coverUrl: String,
    val pid: Int,
    val tagId: Int,
    val tagName: String
)
