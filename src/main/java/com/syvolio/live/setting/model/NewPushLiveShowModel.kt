/*
 * Holds a pushLiveShow flag and a non-null list of NewPushLiveShowItemModel entries.
 */
package com.syvolio.live.setting.model

data class NewPushLiveShowModel(
    var pushLiveShow: Boolean,
    var anchorList: List<NewPushLiveShowItemModel>
)
