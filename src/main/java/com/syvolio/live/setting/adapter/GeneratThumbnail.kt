package com.syvolio.live.setting.adapter

import android.graphics.Bitmap

/**
 * Gives VideoFrameAdapter the frame of the video at a time (microseconds); the screen that shows
 * the frame strip owns the video and its frame retriever.
 */
interface GeneratThumbnail {
    fun getFrameAt(timestamp: Long): Bitmap?
}
