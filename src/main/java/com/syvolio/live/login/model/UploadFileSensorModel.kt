/*
 * Serializable record of a file's format, width, height and an optional list of location numbers.
 */
package com.syvolio.live.login.model

import java.io.Serializable

data class UploadFileSensorModel(
        val fileFormat:String,
        val width:Int,
        val height:Int,
        val photoLocation:ArrayList<Double>?
):Serializable
