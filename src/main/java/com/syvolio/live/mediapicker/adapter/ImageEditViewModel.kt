/*
 * Serializable row data that pairs an image path with its frame size.
 */
package com.syvolio.live.mediapicker.adapter

import java.io.Serializable

class ImageEditViewModel(var path: String, var frameSize: Float) : Serializable
