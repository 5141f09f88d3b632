/*
 * Message view model that holds only the text of a system message.
 */
package com.syvolio.live.liveshow.adapter

data class FKLiveSystemMessageViewModel(
    val systemMessage: String
) : FKLiveMessageViewModel
