/*
 * Lets the user pick a date for a profile spec item and saves it as one formatted string. The spec
 * model from the base class sets the picker's label and its min and max range. The title bar's
 * Save calls the wrapper's submit, and the wrapper passes the chosen date to the callback, which
 * calls submitSpecValues.
 */
package com.syvolio.live.profile.activity

import android.os.Bundle
import com.syvolio.live.R
import com.syvolio.live.base.extension.DateFormatPattern
import com.syvolio.live.base.extension.formatDate
import com.syvolio.live.base.view.timepicker.TimePickerWrapper
import kotlinx.android.synthetic.main.activity_profile_date_picker.*

class ProfileDatePickerActivity: FKBaseProfileSpecActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_date_picker)

        // With no spec model, the method returns after the layout is set, so no picker or title
        // actions are wired up.
        val data = getSpecListModel() ?: return

        val timePickerWrapper = TimePickerWrapper(
            this,
            data.labelList?.firstOrNull(),
            data.minValue,
            data.maxValue,
            { submitSpecValues(listOf(it.formatDate(DateFormatPattern.YyyyMMdd))) }
        )
        timePickerWrapper.setItemStyle(20, 1.5f)

        datePickerLayout.let {
            timePickerWrapper.attachTo(it)
        }

        profileDatePickerTitleLayout.apply {
            setSingleTitle(data.name)
            // Back finishes the activity without submitting, so no value is saved.
            setLeftImageClickEvent { finish() }
            setRightText(getString(R.string.save))
            setRightTextClickEvent { timePickerWrapper.submit() }
        }

        timePickerWrapper.show(datePickerLayout, false)
    }
}
