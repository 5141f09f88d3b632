/*
 * Supplies PostNotifyListFragment with the like request and its empty text; the base class does
 * the paging, the rows and the taps.
 */
package com.syvolio.live.notify.fragment

import com.syvolio.live.R
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.sensorslog.SensorPosition

/** The likes others gave the signed-in user's posts. */
class PostLikeNotifyFragment : PostNotifyListFragment() {

    override fun requestNotifyList(cursorId: String?) = NetworkClient.userService.getPostLikeNotifyList(cursorId)

    override val emptyViewModel: FKEmptyViewModel
        get() = FKEmptyViewModel(emptyTextRes = R.string.notify_likes_empty)

    /**
     * Matches NotifyGetLike, the position the Notify tab reports while its Praise page (index 1)
     * shows.
     */
    override val sensorPosition: SensorPosition
        get() = SensorPosition.NotifyGetLike
}
