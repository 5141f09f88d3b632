/*
 * Plain mutable holder: every field can be reassigned, the strings start null and requestCode
 * starts at 0.
 */
package com.syvolio.live.login.model

class AliAuthModel{
    var requestCode:Int=0
    var vendorName:String?=null
    var msg:String?=null
    var code:String?=null
}
