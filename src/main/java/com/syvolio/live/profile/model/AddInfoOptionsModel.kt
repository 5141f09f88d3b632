/*
 * Holds one selectable label and value option with a checked flag that can change.
 */
package com.syvolio.live.profile.model

import java.io.Serializable

data class AddInfoOptionsModel(
    var checked: Boolean,
    val label: String,
    val value: String
) : Serializable
