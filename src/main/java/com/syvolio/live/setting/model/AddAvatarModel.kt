package com.syvolio.live.setting.model

/**
 * The cell after the avatars that adds one more.
 */
object AddAvatarModel
