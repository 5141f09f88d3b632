package com.syvolio.live.mediapicker.model

enum class MediaActionType {
    ALL, TakePhoto, VideoRecord
}
