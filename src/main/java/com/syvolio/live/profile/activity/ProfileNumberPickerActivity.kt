/*
 * Lets the user pick a whole number for a profile spec and submits it as a single string value.
 * The spec's minimum and maximum, both inclusive after toInt, become the picker's entries. The
 * first label is the initial choice, and the Save text triggers the picker's confirm. If the spec
 * model is null, nothing is set up, not even the back button.
 */
package com.syvolio.live.profile.activity

import android.os.Bundle
import android.widget.FrameLayout
import com.syvolio.live.R
import com.syvolio.live.base.view.FKTitleBarLayout
import com.syvolio.live.base.view.timepicker.OptionsPickerWrapper

class ProfileNumberPickerActivity : FKBaseProfileSpecActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_profile_number_picker)

        val datas = arrayListOf<String>()
        getSpecListModel()?.let {
            // Both bounds are included: min 1 and max 3 give the entries "1", "2" and "3".
            for (value in (it.minValue.toInt()..it.maxValue.toInt())) {
                datas.add(value.toString())
            }
            val default = getSpecListModel()?.labelList?.firstOrNull()
            val pickerWrapper = OptionsPickerWrapper(this@ProfileNumberPickerActivity, datas, default, {
                // The callback gets an index into datas, so the submitted value is the chosen
                // number's text.
                submitSpecValues(listOf(datas[it]))
            })
            pickerWrapper.setItemTextSize(20, 1.5f)
            pickerWrapper.setContainer(findViewById<FrameLayout>(R.id.numberPickerFrameLayout))
            pickerWrapper.show(findViewById<FrameLayout>(R.id.numberPickerFrameLayout), false)

            val titleLayout = findViewById<FKTitleBarLayout>(R.id.numberPickerTitleBarLayout)
            titleLayout.setLeftImageClickEvent {
                finish()
            }
            titleLayout.setRightText(getString(R.string.save))
            titleLayout.setRightTextClickEvent {
                pickerWrapper.confirm()
            }
        }
    }
}
