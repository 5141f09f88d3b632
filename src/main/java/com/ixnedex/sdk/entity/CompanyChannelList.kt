/*
 * Holds one channel's id, name and URL as non-null strings, despite the plural name.
 */
package com.ixnedex.sdk.entity

data class CompanyChannelList(
    val channelId: String,
    val channelName: String,
    val channelUrl: String
)
