package com.syvolio.live.base.fragment

import java.io.Serializable

/**
 * A bottom menu: its items top to bottom, and whether a Cancel row closes it.
 */
data class FKMenuFragmentModel(
    val menuItems: List<FKMenuFragmentItemModel> = emptyList(),
    val showCancel: Boolean = true
) : Serializable
