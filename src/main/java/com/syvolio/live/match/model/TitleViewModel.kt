/*
 * Pairs a title string with a flag for showing an icon, which is off by default.
 */
package com.syvolio.live.match.model

data class TitleViewModel(val title: String, val showIcon: Boolean = false)
