/*
 * A broadcast entry with creation time, link, title, icon, users, id and type, all of them
 * nullable.
 */
package com.syvolio.live.liveshow.model

import com.syvolio.live.base.network.model.ImageModel
import com.syvolio.live.profile.model.User

data class BroadcastModel(
    val createTime: Long?,
    val url: String?,
    val title: String?,
    val icon: ImageModel?,
    val userList: List<User>?,
    val id: String?,
    val type: String?
)
