package com.syvolio.live.base.web

import java.io.Serializable

/**
 * The look of one opening of FKBaseWebActivity; a normal screen unless told otherwise.
 */
data class WebStyleViewModel(
    val style: WebStyleEnum = WebStyleEnum.NormalStyle,
    val showCloseIcon: Boolean = true
) : Serializable
