package com.syvolio.live.mediapicker.model

enum class MediaType(val value: String) {
    Image("image/"), Video("video/");

    companion object {
        // The media store gives a full MIME type; a camera take carries only its kind ("image",
        // "video", see BaseMediaPermissionActivity).
        fun isMediaType(mimeType: String?, type: MediaType = Video): Boolean {
            return mimeType?.startsWith(type.value) == true || mimeType == type.value.trimEnd('/')
        }

        fun isImage(mimeType: String?): Boolean {
            return isMediaType(mimeType, Image)
        }

        fun isVideo(mimeType: String?): Boolean {
            return isMediaType(mimeType, Video)
        }
    }
}
