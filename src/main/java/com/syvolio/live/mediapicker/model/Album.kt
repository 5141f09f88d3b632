package com.syvolio.live.mediapicker.model

typealias Album = MediaAlbumModel
