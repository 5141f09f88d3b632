package com.syvolio.live.mediapicker.listener

import com.syvolio.live.mediapicker.model.Album

interface OnAlbumsItemClickListener {
    fun onItemClick(album: Album, position: Int)
}
