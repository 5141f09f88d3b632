package com.syvolio.live.base.network.model

/**
 * Where a follow (aloha) was made from; value is what the server is sent.
 */
enum class FollowPrefer(val value: String) {
    Aloha("aloha"),
    ChatDetail("chatdetail")
}
