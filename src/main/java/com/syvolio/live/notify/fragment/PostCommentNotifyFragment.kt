/*
 * Supplies PostNotifyListFragment with the comment request and its empty text; the base class does
 * the paging, the rows and the taps.
 */
package com.syvolio.live.notify.fragment

import com.syvolio.live.R
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.recyclerview.model.FKEmptyViewModel
import com.syvolio.live.base.sensorslog.SensorPosition

/** The comments others left on the signed-in user's posts. */
class PostCommentNotifyFragment : PostNotifyListFragment() {

    override fun requestNotifyList(cursorId: String?) = NetworkClient.userService.getPostCommentNotifyList(cursorId)

    override val emptyViewModel: FKEmptyViewModel
        get() = FKEmptyViewModel(emptyTextRes = R.string.notify_comments_empty)

    /**
     * Matches NotifyMention, the position the Notify tab reports while its third page (index 2)
     * shows.
     */
    override val sensorPosition: SensorPosition
        get() = SensorPosition.NotifyMention
}
