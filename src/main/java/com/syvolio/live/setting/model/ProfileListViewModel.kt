package com.syvolio.live.setting.model

/**
 * A fixed row of the setting page's list: icon, label and what a tap does.
 */
class ProfileListViewModel(
    val iconResId: Int,
    val label: String,
    val onClick: () -> Unit
)
