/*
 * Fills a relation user list with the people who follow the user: the inherited listOrder picks
 * which of three follower endpoints is called, and the page id is passed through unchanged.
 * Tapping a row opens that user's profile with tracking values fixed for this list. The sensor
 * position, the empty view model and the extra row shown with the empty prompt are also fixed
 * here. When each hook runs is left to the inherited list logic.
 */
package com.syvolio.live.profile.fragment

import com.syvolio.live.R
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.network.model.ViewProfilePrefer
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.profile.activity.UserProfileActivity
import com.syvolio.live.profile.holder.NonexistentUserEnterViewModel
import com.syvolio.live.profile.holder.RelationType
import com.syvolio.live.profile.model.User
import com.syvolio.live.profile.model.UserListResult
import io.reactivex.Observable

class FollowYouUserListFragment : RelationUserListFragment() {

    override fun openUserProfile(user: User) {
        // The tracking context records the follower-to-profile source, the MyAlohaGet position and
        // the FollowingList scene. user.me is passed as it stands, and the two nulls leave those
        // slots unset.
        UserProfileActivity.start(
            context,
            user,
            ProfileSensorContext(ViewProfilePrefer.FollowerToProfile.value, null, user.me, SensorPosition.MyAlohaGet, null, SensorScene.FollowingList),
            ignorePush = true
        )
    }

    override fun loadData(pageId: String?): Observable<Result<UserListResult>>? {
        // This when has no else branch, so it must cover every UserListOrder value. Adding a new
        // order stops compiling until a branch is added here.
        return when (listOrder) {
            UserListOrder.Location -> {
                NetworkClient.userService.getFollowerListByLocation(pageId)
            }
            UserListOrder.Newest -> {
                NetworkClient.userService.getFollowerListByNewest(pageId)
            }
            UserListOrder.Active -> {
                NetworkClient.userService.getFollowerListByActive(pageId)
            }
        }
    }

    override val sensorPosition: SensorPosition
        get() = SensorPosition.MyAlohaGet

    override val emptyViewModel: FKEmptyViewModel?
        get() = FKEmptyViewModel(emptyTextRes = R.string.empty_list_prompt)

    override fun showEmptyPrompt(showEmptyPrompt: Boolean) {
        // This does not call super. Passing false adds nothing and removes nothing, so a row added
        // by an earlier true call stays in the adapter.
        if (showEmptyPrompt) {
            adapter.addItem(NonexistentUserEnterViewModel(RelationType.FollowYou))
        }
    }

}
