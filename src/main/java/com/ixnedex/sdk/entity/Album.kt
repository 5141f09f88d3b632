/*
 * Immutable album record; data-class equality compares code, id and name together.
 */
package com.ixnedex.sdk.entity

data class Album(
    val code: String,
    val id: Int,
    val name: String
)
