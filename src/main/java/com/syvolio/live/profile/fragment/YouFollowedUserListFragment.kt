/*
 * Sets the data source, profile navigation and empty-state row for a RelationUserListFragment
 * subclass. loadData picks one of three user-service endpoints from the current listOrder and
 * passes the paging cursor through. openUserProfile builds a ProfileSensorContext and launches
 * UserProfileActivity. showEmptyPrompt appends a NonexistentUserEnterViewModel row tagged
 * YouFollowed.
 */
package com.syvolio.live.profile.fragment

import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.network.model.ViewProfilePrefer
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.R
import com.syvolio.live.profile.activity.UserProfileActivity
import com.syvolio.live.profile.holder.NonexistentUserEnterViewModel
import com.syvolio.live.profile.holder.RelationType
import com.syvolio.live.profile.model.User
import com.syvolio.live.profile.model.UserListResult

import io.reactivex.Observable

class YouFollowedUserListFragment : RelationUserListFragment() {

    override fun openUserProfile(user: User) {
        val context = ProfileSensorContext(
            ViewProfilePrefer.FollowingUserToProfile.value,
            null,
            user.me,
            SensorPosition.MyAloha,
            null,
            SensorScene.FollowerList
        )
        // The named context argument is the fragment's own context, while the local variable named
        // context is the sensor context. ignorePush is always true for launches from here.
        UserProfileActivity.start(
            context = this.context,
            user = user,
            sensorContext = context,
            ignorePush = true
        )
    }

    override fun loadData(cursor: String?): Observable<Result<UserListResult>>? {
        // The when covers every UserListOrder value, so a new order needs a branch here. The
        // cursor is passed on unchanged to whichever endpoint is chosen.
        return when (listOrder) {
            UserListOrder.Newest -> NetworkClient.userService.getNewestUserList(cursor)
            UserListOrder.Active -> NetworkClient.userService.getActiveUserList(cursor)
            UserListOrder.Location -> NetworkClient.userService.getLocationUserList(cursor)
        }
    }

    override val sensorPosition: SensorPosition get() {
        return SensorPosition.MyAloha
    }

    override val emptyViewModel: FKEmptyViewModel?
        get() = FKEmptyViewModel(emptyTextRes = R.string.empty_list_prompt)

    override fun showEmptyPrompt(show: Boolean) {
        // Only show == true acts: it appends the entry row. Passing false removes nothing already
        // added.
        if (show) {
            adapter.addItem(NonexistentUserEnterViewModel(RelationType.YouFollowed))
        }
    }
}
