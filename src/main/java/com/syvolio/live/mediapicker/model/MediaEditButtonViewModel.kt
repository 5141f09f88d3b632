package com.syvolio.live.mediapicker.model

import java.io.Serializable

/**
 * 编辑页底部按钮: the button kind, its icon and label.
 */
data class MediaEditButtonViewModel(
    val buttonType: EditButtonEnum,
    var buttonIconRes: Int,
    var buttonName: String
) : Serializable {

    enum class EditButtonEnum {
        Filter, Beauty, Volume, Trim, Cover, Frame, Adjust
    }
}
