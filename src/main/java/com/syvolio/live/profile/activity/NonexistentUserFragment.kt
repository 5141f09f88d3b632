/*
 * Shows a paged list of users for one RelationType, which newInstance stores in the arguments and
 * relationType reads back lazily. requestList uses that type to pick which user-service call
 * fetches each page. The adapter built here is handed to the base list fragment, and tapping a
 * User row opens that user's profile. The profile is opened with a sensor context derived from the
 * same type. Build the fragment through newInstance: if no type is stored, requestList returns
 * null and clicks send null position and scene.
 */
package com.syvolio.live.profile.activity

import android.os.Bundle
import com.syvolio.live.base.extension.getModel
import com.syvolio.live.base.extension.putModel
import com.syvolio.live.base.fragment.FKBaseListFragment
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.model.ListResult
import com.syvolio.live.base.network.model.Result
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorScene
import com.syvolio.live.profile.holder.RelationType
import com.syvolio.live.profile.model.User
import io.reactivex.Observable

class NonexistentUserFragment: FKBaseListFragment<User>() {

    /**
     * Read once, on first access. It is null when there are no arguments or no RelationType model
     * was stored.
     */
    private val relationType: RelationType? by lazy {
        arguments?.let { it.getModel(RelationType::class.java) }
    }

    private val nonexistentUserAdapter: NonexistentUserAdapter by lazy {
        val adapter = NonexistentUserAdapter()
        adapter.viewHolderConfig.setOnItemClickListener {
            if (it is User) {
                // Maps the list type to the sensor position and scene for the profile visit, e.g.
                // FollowYou gives MyAlohaGet with FollowingList. Any other value gives a pair of
                // nulls, but the profile still opens.
                val (sensorPosition, sensorScene) = when (relationType) {
                    RelationType.Matched -> Pair(SensorPosition.Contacts, SensorScene.MatchList)
                    RelationType.FollowYou -> Pair(SensorPosition.MyAlohaGet, SensorScene.FollowingList)
                    RelationType.YouFollowed -> Pair(SensorPosition.MyAloha, SensorScene.FollowerList)
                    else -> Pair(null, null)
                }

                // The fourth argument is SensorPosition.BlockedUserList for every relation type;
                // only the last two vary with the list.
                val sensorContext = ProfileSensorContext(
                        null,
                        null,
                        it.me,
                        SensorPosition.BlockedUserList,
                        sensorPosition,
                        sensorScene
                )

                UserProfileActivity.start(context, it, sensorContext)
            }
        }

        adapter
    }

    override val adapter: FKBaseRecyclerViewAdapter
        get() = nonexistentUserAdapter

    /**
     * The cursor is passed straight to the service for paging. Each relation type has its own
     * endpoint, and a missing type returns null instead of an Observable.
     */
    override fun requestList(cursor: String?): Observable<Result<ListResult<User>>>? {
        when (relationType) {
            RelationType.Matched -> {
                return NetworkClient.userService.getMatchedUsers(cursor)
            }
            RelationType.FollowYou -> {
                return NetworkClient.userService.getFollowYouUsers(cursor)
            }
            RelationType.YouFollowed -> {
                return NetworkClient.userService.getYouFollowedUsers(cursor)
            }
            else -> return null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(type: RelationType): NonexistentUserFragment {
            val fragment = NonexistentUserFragment()
            val args = Bundle()
            // Stored with putModel so that relationType can recover it with getModel under the
            // same model type.
            args.putModel(type)
            fragment.arguments = args
            return fragment
        }
    }
}
