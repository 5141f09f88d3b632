/*
 * Lists four camera start positions as enum constants, with ordinals 0 to 3 in declared order.
 */
package com.syvolio.live.mediapicker.model

enum class CameraStartPosition {
    FeedPublish, Avatar, Chat, Web
}
