package com.syvolio.live.base.imageloader

/** What the disk cache keeps of a loaded image. */
enum class DiskCacheType {
    ALL,
    NONE,
    DATA,
    RESOURCE,
    AUTOMATIC
}
