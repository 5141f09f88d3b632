/*
 * Keeps the list of shows connected to this room's anchor and draws one avatar per entry, stacked
 * vertically at the end side. The view registers on the event bus while attached. Accept messages
 * add a show and set the shared room type to Connection. End messages remove one show or all of
 * them. After each change, showConnected publishes the user ids to FKLiveUtil, rebuilds every
 * avatar and hides the view when the list is empty.
 */
package com.syvolio.live.liveshow.view.remoteconnect

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.syvolio.live.R
import com.syvolio.live.base.eventbus.EventBusHelper
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.grpc.LiveConnectAcceptConnectorMessage
import com.syvolio.live.base.grpc.LiveConnectEndConnectorMessage
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.syvolio.live.liveshow.constants.FKLiveType
import com.syvolio.live.liveshow.entity.FKLiveUtil
import com.syvolio.live.liveshow.model.LiveShowModel
import com.syvolio.live.liveshow.viewholder.FKLiveUserAvatarViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The viewers connected to the room's anchor, one avatar each (their show's model, as the connector
 * sends it on accept). Hidden while no one is connected.
 */
class FKLiveConnectUsersLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Ordered by acceptance, with at most one entry per user id.
     */
    private val connected = ArrayList<LiveShowModel>()

    init {
        orientation = VERTICAL
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering only while attached means a detached layout gets no messages and keeps no
        // bus reference.
        EventBusHelper.toggleRegister(this)
    }

    override fun onDetachedFromWindow() {
        EventBusHelper.unregister(this)
        super.onDetachedFromWindow()
    }

    private fun isThisShow(liveShowId: String) = liveShowId == FKLiveConstantsData.liveShowModel?.itemId

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: LiveConnectAcceptConnectorMessage) {
        if (!isThisShow(message.liveShowId)) return
        // A repeated accept for a user already listed keeps the first model but still redraws.
        if (connected.none { it.user.userId() == message.entity.user.userId() }) {
            connected.add(message.entity)
        }
        FKLiveConstantsData.fkLiveType = FKLiveType.Connection
        showConnected()
    }

    /** One connection ended (its show's id), or all of them when the message names none. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: LiveConnectEndConnectorMessage) {
        if (!isThisShow(message.liveShowId)) return
        val ended = message.entity?.accompanyLiveShowId
        // Example: with shows A and B listed, an end naming B leaves A, and an end with no entity
        // or id clears both.
        connected.removeAll { ended == null || it.itemId == ended }
        // The type is reset only if it is still Connection, so another type set meanwhile stays.
        if (connected.isEmpty() && FKLiveConstantsData.fkLiveType == FKLiveType.Connection) {
            FKLiveConstantsData.fkLiveType = FKLiveType.Normal
        }
        showConnected()
    }

    private fun showConnected() {
        // FKLiveUtil gets the full id list on every change, including an empty one.
        FKLiveUtil.setConnectedUserIds(connected.map { it.user.userId() })
        // Avatars are rebuilt from scratch rather than diffed, so the order always follows
        // connected.
        removeAllViews()
        connected.forEach {
            val holder = FKLiveUserAvatarViewHolder(inflate(R.layout.view_holder_user_avatar))
            holder.setData(it)
            addView(holder.itemView)
        }
        visibility = if (connected.isEmpty()) View.GONE else View.VISIBLE
    }
}
