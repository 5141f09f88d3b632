/*
 * Pairs a required user with a mutable sendPush flag; neither field accepts null.
 */
package com.syvolio.live.setting.model

data class NewPushLiveShowItemModel(
    var user: NewPushLiveShowUserModel,
    var sendPush: Boolean,
)
