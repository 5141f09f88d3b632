/*
 * User entry with nullable ids and names and VIP flags that default to false; avatarImage has no
 * default and must be passed.
 */
package com.syvolio.live.setting.model

import com.syvolio.live.base.network.model.ImageModel

data class NewPushLiveShowUserModel(
    var userId: String? = null,
    var vip: Boolean = false,
    var annualVip: Boolean = false,
    var avatarImage: ImageModel?,
    val label: String? = null,
    private var id: String? = null,
    val name: String? = null,
    val nickname: String? = null
)
