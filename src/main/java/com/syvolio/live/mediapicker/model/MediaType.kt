package com.syvolio.live.mediapicker.model

enum class MediaType(val value: String) {
    Image("image/"), Video("video/");

    companion object {
        fun isMediaType(mimeType: String?, type: MediaType = Video): Boolean {
            return mimeType?.startsWith(type.value) == true
        }

        fun isImage(mimeType: String?): Boolean {
            return isMediaType(mimeType, Image)
        }

        fun isVideo(mimeType: String?): Boolean {
            return isMediaType(mimeType, Video)
        }
    }
}
