/*
 * Pairs a status title string with an unread flag; both are immutable.
 */
package com.syvolio.live.notify.model

data class AttentionStatusTitleViewModel(
    val statusTitle: String,
    val unread: Boolean,
)
