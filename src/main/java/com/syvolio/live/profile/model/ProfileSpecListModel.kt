/*
 * Describes one profile spec item with string bounds, optional choice lists and an icon.
 */
package com.syvolio.live.profile.model

import com.syvolio.live.base.network.model.ImageModel
import java.io.Serializable

/**
 * Only unit can be reassigned; every other property is a val.
 */
data class ProfileSpecListModel(
    val minValue: String,
    val maxValue: String,
    val primary: Boolean,
    val itemId: String,
    val name: String,
    val type: String,
    var unit: String?,
    val valueList: List<String>?,
    val labelList: List<String>?,
    val options: List<AddInfoOptionsModel>?,
    val icon: ImageModel?,
    val displayName: String?
):Serializable
