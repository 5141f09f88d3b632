/*
 * Shows the step that asks a new user to add an avatar, with a title bar whose back icon goes back
 * in the hosting activity. On view creation it binds the two click handlers and logs a screen
 * view. The add button logs a click and then notifies the callback passed to newInstance, so the
 * host decides how the photo is picked.
 */
package com.syvolio.live.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.syvolio.live.R
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.fragment.FKBaseFragment
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogAppViewScreen
import com.syvolio.live.base.sensorslog.SensorsLogKeyButtonClick
import com.syvolio.live.base.view.FKTitleBarLayout

class AddAvatarGuideFragment : FKBaseFragment() {

    /**
     * Set only by newInstance; when it is null, a tap on the add button is still logged but
     * nothing else happens.
     */
    private var callback: AddAvatarGuideFragmentCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_avatar_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickEvents()
        SensorsLogAppViewScreen.trackAppViewScreen(SensorPosition.RegisterAddAvatar)
    }

    private fun bindClickEvents() {
        val addAvatarImageView: TextView = requireView().findViewById(R.id.addAvatarImageView)
        requireView().findViewById<FKTitleBarLayout>(R.id.addAvatarGuideTitleLayout).setLeftImageClickEvent {
            // This is a safe call on activity, so the tap does nothing once the fragment is
            // detached.
            activity?.onBackPressed()
        }
        addAvatarImageView.onSingleClick {
            SensorsLogKeyButtonClick.RegisterAddAvatar.AddPhoto.click()
            // The click is logged before the callback runs, so it is recorded even when no
            // callback is set.
            callback?.onAddAvatarClick()
        }
    }

    interface AddAvatarGuideFragmentCallback {
        fun onAddAvatarClick()
    }

    companion object {

        fun newInstance(callback: AddAvatarGuideFragmentCallback): AddAvatarGuideFragment {
            return AddAvatarGuideFragment().apply {
                this.callback = callback
            }
        }
    }
}
