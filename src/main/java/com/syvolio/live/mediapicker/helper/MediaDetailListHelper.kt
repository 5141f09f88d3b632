package com.syvolio.live.mediapicker.helper

import com.syvolio.live.mediapicker.model.MediaDetailModel

/**
 * The index of [media] in [mediaList], matched by content uri (the picker builds a new model for
 * each cursor row, so the same media may be another instance); null when it is not in the list.
 */
fun indexOfMedia(media: MediaDetailModel?, mediaList: List<MediaDetailModel>): Int? {
    val uri = media?.contentUri ?: return null
    return mediaList.indexOfFirst { it.contentUri == uri }.takeIf { it >= 0 }
}
