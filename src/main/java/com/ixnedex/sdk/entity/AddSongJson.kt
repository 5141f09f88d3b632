/*
 * Serializable value holding user, music and action strings; roomId alone may be null.
 */
package com.ixnedex.sdk.entity

import java.io.Serializable

data class AddSongJson(val userId: String, val roomId: String?,
                       val musicNo: String,val mediaAction:String): Serializable {

}
