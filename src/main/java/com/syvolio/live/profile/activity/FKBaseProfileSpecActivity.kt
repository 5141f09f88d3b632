package com.syvolio.live.profile.activity

import android.app.Activity
import android.content.Intent
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handleByContext
import com.syvolio.live.profile.event.ProfileSpecModifyEvent
import com.syvolio.live.profile.model.ProfileSpecListModel
import org.greenrobot.eventbus.EventBus

/**
 * The base of the profile item pickers. The item comes in the intent: its model under
 * PROFILE_SPEC_BUNDLE_KEY (see start), or only its id under PROFILE_SPEC_ID_BUNDLE_KEY (a deeper
 * level of the location picker). submitSpecValues sends the chosen values to the server; once it
 * took them, a ProfileSpecModifyEvent is posted and the screen closes with RESULT_OK.
 */
open class FKBaseProfileSpecActivity : FKBaseActivity() {

    fun getSpecListModel(): ProfileSpecListModel? =
        intent.getSerializableExtra(PROFILE_SPEC_BUNDLE_KEY) as? ProfileSpecListModel

    fun getSpecItemId(): String =
        getSpecListModel()?.itemId ?: intent.getStringExtra(PROFILE_SPEC_ID_BUNDLE_KEY) ?: ""

    fun submitSpecValues(values: List<String>) {
        showProgressDialog()
        // Not ended with this screen: the location picker closes right after submitting.
        NetworkClient.profileService.modifyProfileSpec(getSpecItemId(), values).handleByContext(applicationContext, {
            hideProgressDialog()
            EventBus.getDefault().post(ProfileSpecModifyEvent(it))
            setResult(Activity.RESULT_OK)
            finish()
        }, {
            hideProgressDialog()
            false
        })
    }

    companion object {
        const val PROFILE_SPEC_BUNDLE_KEY = "PROFILE_SPEC_BUNDLE_KEY"
        const val PROFILE_SPEC_ID_BUNDLE_KEY = "PROFILE_SPEC_ID_BUNDLE_KEY"

        /** Opens picker (ProfileNumberPickerActivity, ProfileDatePickerActivity or ProfileLocationActivity) for the item. */
        fun start(activity: Activity, picker: Class<out FKBaseProfileSpecActivity>, model: ProfileSpecListModel, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, picker).putExtra(PROFILE_SPEC_BUNDLE_KEY, model), requestCode)
            FKBaseActivity.setActivityTransition(activity)
        }
    }
}
