/*
 * Holds a RecyclerView, stacked from the end, whose adapter knows three row types. addMessage
 * appends a row, announces it to the adapter and scrolls to it. The EventBus handlers run on the
 * main thread. Comment and gift messages are appended only when their show id matches the show in
 * FKLiveConstantsData. A mini profile request walks the context chain to a FragmentActivity and
 * shows the profile fragment there.
 */
package com.syvolio.live.liveshow.view.comment

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.syvolio.live.base.grpc.LiveCommentConnectorMessage
import com.syvolio.live.base.grpc.LiveGiftConnectorMessage
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder
import com.syvolio.live.base.view.BaseLayout
import com.syvolio.live.liveshow.adapter.FKLiveCommentMessageViewModel
import com.syvolio.live.liveshow.adapter.FKLiveGiftMessageViewModel
import com.syvolio.live.liveshow.adapter.FKLiveLiveGiftMessageViewHolder
import com.syvolio.live.liveshow.adapter.FKLiveLiveCommentViewHolder
import com.syvolio.live.liveshow.adapter.FKLiveLiveSystemMessageViewHolder
import com.syvolio.live.liveshow.adapter.FKLiveMessageViewModel
import com.syvolio.live.liveshow.adapter.FKLiveSystemMessageViewModel
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.syvolio.live.liveshow.view.miniprofile.FKLiveMiniProfileFragment
import com.syvolio.live.liveshow.view.miniprofile.ShowLiveMiniProfileViewModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The room's message list: the comments of the room's show (LiveCommentConnectorMessage) and the
 * rows other views add with addMessage. It also opens the mini profile a row or the connect
 * picker asks for (ShowLiveMiniProfileViewModel).
 */
class FKLiveCommentListLayout : BaseLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Kept as a field so addMessage can insert into the same adapter the list shows.
     */
    private val messageAdapter = FKLiveMessageListAdapter()

    val recyclerView = FKLiveCommentRecyclerView(context).apply {
        // stackFromEnd keeps a short list pinned to the bottom, with the newest row last.
        layoutManager = LinearLayoutManager(context).apply { stackFromEnd = true }
        adapter = messageAdapter
    }

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Adds a row at the end and scrolls to it. */
    fun addMessage(message: FKLiveMessageViewModel) {
        messageAdapter.addItem(message)
        // Must follow addItem: with 4 rows, addItem makes 5 and the new row sits at index 4, which
        // is both announced and scrolled to.
        messageAdapter.notifyItemInserted(messageAdapter.dataSize - 1)
        recyclerView.scrollToPosition(messageAdapter.dataSize - 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: LiveCommentConnectorMessage) {
        // Messages whose show id differs from the current show's are dropped, so a room never
        // shows another show's comments.
        if (message.liveShowId == FKLiveConstantsData.liveShowModel?.itemId) {
            addMessage(FKLiveCommentMessageViewModel(message.entity))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: LiveGiftConnectorMessage) {
        // Gifts must also be flagged showInCommentArea; the gift entity is added as its own row
        // model.
        if (message.liveShowId == FKLiveConstantsData.liveShowModel?.itemId && message.entity.giftModel.showInCommentArea) {
            addMessage(message.entity)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: ShowLiveMiniProfileViewModel) {
        var activity: Context? = context
        // The view's context may be a ContextWrapper around the activity, so baseContext is
        // followed until a FragmentActivity or a non-wrapper turns up; without an activity no
        // profile is shown.
        while (activity is ContextWrapper && activity !is FragmentActivity) activity = activity.baseContext
        (activity as? FragmentActivity)?.let { FKLiveMiniProfileFragment.show(it.supportFragmentManager, model) }
    }

    class FKLiveMessageListAdapter : FKBaseRecyclerViewAdapter() {
        init {
            // onCreateViewHolder maps type 1 to system rows and 2 to gift rows, the positions
            // these classes take in modelClassList, so the two must keep the same order.
            modelClassList.add(FKLiveCommentMessageViewModel::class.java)
            modelClassList.add(FKLiveSystemMessageViewModel::class.java)
            modelClassList.add(FKLiveGiftMessageViewModel::class.java)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FKBaseRecyclerViewHolder {
            return when (viewType) {
                1 -> FKLiveLiveSystemMessageViewHolder.create(parent, false)
                2 -> FKLiveLiveGiftMessageViewHolder.create(parent, false)
                else -> FKLiveLiveCommentViewHolder.create(parent, false)
            }
        }
    }
}
