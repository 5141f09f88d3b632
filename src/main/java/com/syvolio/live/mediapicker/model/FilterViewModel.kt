/*
 * Serializable filter option holding icon, name, optional file, type, a mutable selection flag and
 * an intensity that defaults to 100.
 */
package com.syvolio.live.mediapicker.model

import java.io.Serializable

data class FilterViewModel(val filterImageRes:Int, val filterName:String, var itemSelected:Boolean, val filterFileName:String?, val filterType:FilterTypeEnum, var filterIntensity:Int = 100):Serializable {

    fun checkFilterTypeIsNotOriginalImage():Boolean {
        return this.filterType != FilterTypeEnum.None
    }

    fun getFilterText():String? {
        // The None type counts as the original image, so it gets no label text and yields null.
        return if (this.checkFilterTypeIsNotOriginalImage()) this.filterName else null
    }
}
