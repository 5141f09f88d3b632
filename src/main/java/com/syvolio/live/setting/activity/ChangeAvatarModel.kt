/*
 * Bundles four optional avatar-change values into one Serializable object; any field left out
 * stays null.
 */
package com.syvolio.live.setting.activity

import java.io.Serializable

data class ChangeAvatarModel constructor(
    val deleteAvatarId: String? = null,
    val changeAvatarPosition: String? = null,
    val changeAvatarSource: String? = null,
    val requestCode: Int? = null
): Serializable
