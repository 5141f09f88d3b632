package com.syvolio.live.base.fragment

import java.io.Serializable

/**
 * One row of FKMenuFragment: its title, whether it shows as the selected choice, and what a tap
 * does (the menu closes first).
 */
data class FKMenuFragmentItemModel(
    val title: String,
    val isSelected: Boolean = false,
    @Transient val clickEvent: (() -> Unit)? = null
) : Serializable
