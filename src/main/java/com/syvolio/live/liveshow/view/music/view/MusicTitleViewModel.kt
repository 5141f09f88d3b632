/*
 * Holds a title string and a mutable checked flag that starts unchecked.
 */
package com.syvolio.live.liveshow.view.music.view

data class MusicTitleViewModel(
    val text: String,
    var isChecked: Boolean = false
)
