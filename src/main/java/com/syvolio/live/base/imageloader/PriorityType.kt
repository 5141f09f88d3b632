package com.syvolio.live.base.imageloader

/** The load priority handed to the image library. */
enum class PriorityType {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
