/*
 * Shows a bottom sheet with one room user's mini profile. The companion's show puts the view model
 * into the arguments. onViewCreated reads the model back, asks for that user's profile and hands
 * the answer to bindUser. bindUser fills the avatar, name, age and location line, and the
 * horizontal photo list.
 */
package com.syvolio.live.liveshow.view.miniprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvolio.live.R
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.fragment.BaseBottomSheetDialogFragment
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handle
import com.syvolio.live.liveshow.adapter.FKLiveMiniProfilePhotoAdapter
import com.syvolio.live.liveshow.model.MiniProfilePopularFeedModel
import com.syvolio.live.profile.model.User

/**
 * The mini profile of a user in the live room (ShowLiveMiniProfileViewModel): avatar, name and
 * the user's avatar photos and videos.
 */
class FKLiveMiniProfileFragment : BaseBottomSheetDialogFragment() {

    companion object {
        const val TAG = "FKLiveMiniProfileFragment"

        /** Shows the sheet unless one is already open (each subscriber of the room may ask). */
        fun show(fragmentManager: FragmentManager, model: ShowLiveMiniProfileViewModel) {
            // showNow commits at once, so a second call right after finds the sheet by TAG and
            // returns. Showing after the state is saved would throw, so that case is skipped.
            if (fragmentManager.findFragmentByTag(TAG) != null || fragmentManager.isStateSaved) return
            FKLiveMiniProfileFragment().apply {
                arguments = Bundle().putModel(model)
            }.showNow(fragmentManager, TAG)
        }
    }

    /**
     * The adapter lives as long as the fragment, so bindUser only swaps its data.
     */
    private val photoAdapter = FKLiveMiniProfilePhotoAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_mini_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The photos scroll sideways, one row.
        view.findViewById<RecyclerView>(R.id.miniProfilePhotoViewPager).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = photoAdapter
        }
        // Without a model in the arguments no request is sent, and the sheet stays empty.
        val model = arguments?.getModel(ShowLiveMiniProfileViewModel::class.java) ?: return
        // A glance from the room does not count as a profile visit.
        NetworkClient.userService.getUserProfile(model.userId, false).handle(this, { result ->
            result.user?.let { bindUser(it) }
        })
    }

    private fun bindUser(user: User) {
        // The answer can arrive after the view is gone; nothing is bound then.
        val view = view ?: return
        view.findViewById<ImageLoaderView>(R.id.miniProfileUserAvatar).loadImage(user.avatarImage)
        view.findViewById<TextView>(R.id.miniProfileUserName).text = user.name
        // Null parts are dropped: age 25 with no location gives "25", and with a location L it
        // gives "25 · L".
        view.findViewById<TextView>(R.id.miniProfileUserInfo).text =
            listOfNotNull(user.age?.toString(), user.location).joinToString(" · ")
        // Entries without an image are left out; a kept entry may still have a null video.
        photoAdapter.setData(user.avatarProfile.filter { it.avatarImage != null }
            .map { MiniProfilePopularFeedModel(video = it.avatarVideo, image = it.avatarImage) })
        photoAdapter.notifyDataSetChanged()
    }
}
