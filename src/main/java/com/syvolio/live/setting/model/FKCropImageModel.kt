/*
 * Holds a nullable media path plus a square-crop flag that stays false unless set.
 */
package com.syvolio.live.setting.model

import java.io.Serializable

class FKCropImageModel(
        val mediaContentPath: String?,
        val cropSquare: Boolean = false) : Serializable
