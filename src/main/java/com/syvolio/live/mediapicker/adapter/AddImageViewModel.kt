/*
 * Serializable list item that carries only a frame size, shown by the add-image holder.
 */
package com.syvolio.live.mediapicker.adapter

import java.io.Serializable

class AddImageViewModel(var frameSize: Float) : Serializable {

}
