/*
 * Lists user relation kinds, each carrying a fixed Chinese display label.
 */
package com.syvolio.live.profile.holder

enum class RelationType(val type: String) {

    Matched("好友"),

    FollowYou("喜欢你"),

    YouFollowed("你喜欢")
}
