/*
 * Collects a nickname and a birthday before sign-up finishes, and sends both to the profile
 * service. On view creation it disables the continue button, watches both fields to restyle that
 * button, and asks the server for a profile spec. That spec, if it arrives, supplies the date
 * picker's age bounds and default, and the item id passed on with the result. The continue button
 * checks both fields, submits them under a loading indicator, and on success hands a
 * CompleteUserDataViewModel to the callback from newInstance. The back icon instead asks whether
 * to quit and, on confirmation, logs the user out.
 */
package com.syvolio.live.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.syvolio.live.R
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.extension.DateFormatPattern
import com.syvolio.live.base.extension.NetworkStateConstants
import com.syvolio.live.base.extension.createShow
import com.syvolio.live.base.extension.formatDate
import com.syvolio.live.base.extension.hideKeyboard
import com.syvolio.live.base.extension.getNetworkState
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.extension.showKeyboard
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogAppViewScreen
import com.syvolio.live.base.sensorslog.SensorsLogKeyButtonClick
import com.syvolio.live.base.utils.text.TextViewsWatcher
import com.syvolio.live.base.view.FKTitleBarLayout
import com.syvolio.live.base.view.FKToastView
import com.syvolio.live.base.view.button.FKUniversalButton
import com.syvolio.live.base.view.timepicker.TimePickerWrapper
import com.syvolio.live.login.helper.LogoutHelper
import com.syvolio.live.login.model.CompleteUserDataViewModel
import com.syvolio.live.login.view.FKBottomLineEditLayout
import com.syvolio.live.profile.model.ProfileSpecListModel

class CompleteUserDataFragment : FKBaseFragment() {

    /**
     * Holds the first entry of the loaded spec list; it stays null if the request fails, returns
     * an empty list or has not finished yet.
     */
    private var profileSpec: ProfileSpecListModel? = null
    /**
     * The picked date in the submit format, kept apart from the text shown on screen; it stays
     * null until a date is chosen.
     */
    private var birthday: String? = null

    private var callback: CompleteUserDataFragmentCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_complete_user_data, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is raised on the nickname field on each resume, not only on the first one.
        context?.showKeyboard(requireView().findViewById<FKBottomLineEditLayout>(R.id.nickNameEditLayout))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        loadProfileSpec()
        bindClickEvents()
        SensorsLogAppViewScreen.trackAppViewScreen(SensorPosition.ProfileCompletion)
    }

    private fun bindClickEvents() {
        requireView().findViewById<FKTitleBarLayout>(R.id.completeUserDataTitleLayout).setLeftImageClickEvent {
            showExitCompleteInformationTips()
        }

        val birthdayTextView: TextView = requireView().findViewById(R.id.birthdayTextView)
        birthdayTextView.onSingleClick {
            context?.hideKeyboard()

            // Without a loaded spec the picker gets no bounds or default; otherwise the first
            // label of the spec is used as the default age.
            if (profileSpec == null) {
                showTimeDatePicker(null, null, null)
            } else {
                val defaultAge = profileSpec?.labelList?.firstOrNull()
                showTimeDatePicker(profileSpec?.maxValue, profileSpec?.minValue, defaultAge)
            }
        }

        val continueButton: FKUniversalButton = requireView().findViewById(R.id.continueButton)
        continueButton.onSingleClick {

            context?.hideKeyboard()
            SensorsLogKeyButtonClick.ProfileCompletion.NextStep.click()

            continueStep()
        }
    }

    private fun continueStep() {

        // Spaces are removed everywhere, not just at the ends, so "  ab c " becomes "abc", and a
        // name made only of spaces counts as empty.
        val nickName = requireView().findViewById<FKBottomLineEditLayout>(R.id.nickNameEditLayout).text.trim().replace(" ", "")
        if (nickName.isEmpty()) {
            FKToastView.showToast(R.string.nick_name_can_not_empty)
            return
        }
        if (birthday.isNullOrEmpty()) {
            FKToastView.showToast(R.string.please_input_your_birthday)
            return
        }

        // The check above has already ruled out null, so this only turns the field into a non-null
        // local for the request.
        val birthday = birthday ?: return
        showLoading()
        NetworkClient.profileService.completeUserData(nickName, birthday)
                .handle({
                    hideLoading()
                    // The birthday goes under the loaded spec's itemId, else under "birthday".
                    callback?.onUserDataCompleted(CompleteUserDataViewModel(nickName, birthday, profileSpec?.itemId ?: "birthday"))
                }, {
                    hideLoading()
                    // The error branch only hides the loading indicator and returns false to
                    // handle.
                    false
                }, this)
    }

    private fun loadProfileSpec() {
        NetworkClient.profileService.getProfileComplement()
                .handle({
                    // Only the first spec in the list is used; any later entries are ignored.
                    if (it.list.isNotEmpty()) {
                        profileSpec = it.list[0]
                    }
                }, null, this)
    }

    private fun initView() {
        // The button starts in its disabled style until the watcher reports otherwise, but
        // continueStep still checks both fields itself.
        requireView().findViewById<FKUniversalButton>(R.id.continueButton).updateEnabledStyle(false)

        val viewList = mutableListOf<TextView>()

        val nickNameEditText: EditText = requireView().findViewById<FKBottomLineEditLayout>(R.id.nickNameEditLayout).findViewById(R.id.bottomLineEditText)
        viewList.add(nickNameEditText)

        val birthdayTextView: TextView = requireView().findViewById(R.id.birthdayTextView)
        viewList.add(birthdayTextView)

        // The continue button's style follows the watcher's boolean for the nickname field and
        // birthday text together.
        TextViewsWatcher(viewList) {
            if (it) {
                requireView().findViewById<FKUniversalButton>(R.id.continueButton).updateEnabledStyle(true)
            } else {
                requireView().findViewById<FKUniversalButton>(R.id.continueButton).updateEnabledStyle(false)
            }
        }
    }

    fun showExitCompleteInformationTips() {
        val ctx = context ?: return

        val builder = AlertDialogExtension.createBuilder(ctx)
                .setTitle(R.string.improving_information_are_you_want_quit)
                .setPositiveButton(R.string.sign_out) { _, _ ->
                    if (getNetworkState(ctx) == NetworkStateConstants.DISCONNECT) {
                        FKToastView.showToast(ctx, R.string.please_check_your_network)
                    } else {
                        showLoading()
                        activity?.let {
                            // Logout gets the activity and its content view; the loading indicator
                            // shown above is not hidden here, and the info toast is shown right
                            // after logout is started.
                            LogoutHelper().logoutWithContainer(it, it.findViewById(android.R.id.content))
                        }
                        FKToastView.showInfoToast(ctx, R.string.exited_next_time_to_complete_information)
                    }
                }
                .setNegativeButton(R.string.back_show, null)
        builder.createShow()
    }

    private fun showTimeDatePicker(maxAge: String?, minAge: String?, defaultAge: String?) {

        context?.let {
            // The argument order differs from this method's parameters: default, then minimum,
            // then maximum.
            TimePickerWrapper(it, defaultAge, minAge, maxAge) { date ->
                val birthdayTextView: TextView = requireView().findViewById(R.id.birthdayTextView)
                // The same date is formatted twice, once with the display pattern for the text
                // view and once with the pattern stored for submission.
                birthdayTextView.text = date.formatDate(DateFormatPattern.YYYYMMDD)
                birthday = date.formatDate(DateFormatPattern.YyyyMMdd)
            }.apply {
                // Visible item count is set before setupDefaults and show are called.
                setVisibleItemCount(14)
                setupDefaults()
            }.show()
        }
    }

    interface CompleteUserDataFragmentCallback {

        fun onUserDataCompleted(completeUserData: CompleteUserDataViewModel)
    }

    companion object {

        fun newInstance(callback: CompleteUserDataFragmentCallback): CompleteUserDataFragment {
            return CompleteUserDataFragment().apply {
                this.callback = callback
            }
        }
    }
}
