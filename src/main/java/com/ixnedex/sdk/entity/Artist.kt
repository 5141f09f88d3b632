/*
 * Immutable artist record with code, icon, numeric id and name; equality compares all four.
 */
package com.ixnedex.sdk.entity

data class Artist(
    val code: String,
    val icon: String,
    val id: Int,
    val name: String
)
