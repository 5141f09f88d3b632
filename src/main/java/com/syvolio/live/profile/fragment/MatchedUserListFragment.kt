/*
 * Fills a relation user list with matched users. It mirrors the follower list but uses the matched
 * endpoints, the Contacts position and the MatchList scene. The inherited listOrder selects one of
 * three server-side orderings, and the page id is passed through for paging. A tap opens the
 * tapped user's profile with ignorePush set. When the list is to show its empty prompt, a single
 * entry row tagged with RelationType.Matched is added so this list's prompt differs from the
 * follower list's.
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

class MatchedUserListFragment : RelationUserListFragment() {

    override fun openUserProfile(user: User) {
        // The context tags the visit as coming from the match list. Keep these values in step with
        // sensorPosition below so profile views and list events report the same position.
        UserProfileActivity.start(
            context,
            user,
            ProfileSensorContext(
                ViewProfilePrefer.MatchUserListToProfile.value,
                null,
                user.me,
                SensorPosition.Contacts,
                null,
                SensorScene.MatchList
            ),
            ignorePush = true
        )
    }

    override fun loadData(pageId: String?): Observable<Result<UserListResult>>? {
        // The branches are listed in a different order from the follower list, but each order
        // value still maps to its own matched endpoint. The result is never null here even though
        // the signature allows it.
        return when (listOrder) {
            UserListOrder.Active -> {
                NetworkClient.userService.getMatchedListByActive(pageId)
            }
            UserListOrder.Location -> {
                NetworkClient.userService.getMatchedListByLocation(pageId)
            }
            UserListOrder.Newest -> {
                NetworkClient.userService.getMatchedListByNewest(pageId)
            }
        }
    }

    override val sensorPosition: SensorPosition
        get() = SensorPosition.Contacts

    override val emptyViewModel: FKEmptyViewModel?
        get() = FKEmptyViewModel(emptyTextRes = R.string.empty_list_prompt)

    override fun showEmptyPrompt(showEmptyPrompt: Boolean) {
        // A false call leaves the adapter untouched; it removes no row.
        if (showEmptyPrompt) {
            adapter.addItem(NonexistentUserEnterViewModel(RelationType.Matched))
        }
    }

}
