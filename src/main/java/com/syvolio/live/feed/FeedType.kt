package com.syvolio.live.feed

/**
 * The kinds of item a feed list carries, as the server names them in FeedModel.type.
 */
enum class FeedType(val value: String) {
    ImagePost("image"),
    VideoPost("video"),
    // A card that opens its url instead of a post.
    ShowCase("showcase")
}
