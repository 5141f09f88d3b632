/*
 * Hosts the room's gift animation players and feeds them from a queue. EventBus handlers on the
 * main thread do three jobs: they fetch the gift list and balance when a heartbeat reports being
 * in a show, they send a gift and store the balance the server returns, and they show the gift's
 * message row for PLAY_MILLIS and enqueue its animation. Only messages for the current show get
 * that treatment. playNext plays one item at a time, only when all four players are idle, and each
 * player's completion callback calls it again. Pausing drops new items and clears the queue and
 * the players.
 */
package com.syvolio.live.liveshow.view.giftplayer

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.grpc.InLiveShowHeartBeatEvent
import com.syvolio.live.base.grpc.LiveGiftConnectorMessage
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.network.handleByContext
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.BaseLayout
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.syvolio.live.liveshow.fragment.GiftListConsumer
import com.syvolio.live.liveshow.model.GiftListModel
import com.syvolio.live.liveshow.model.LiveShowAnimationModel
import com.syvolio.live.liveshow.view.comment.FKLiveGiftMessageLayout
import com.syvolio.live.liveshow.view.giftpicker.FKLiveSendGiftEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FKLiveGiftAnimationLayout : BaseLayout {

    private val animationQueue = mutableListOf<LiveShowAnimationModel>()
    private var paused : Boolean = false
    /**
     * A single instance is kept so that removeCallbacks can match and cancel the pending hide.
     */
    private val hideGiftMessage = Runnable { findViewById<View>(R.id.liveGiftMessageLayout).visibility = View.GONE }

    private fun inflateLayout() {
        inflate(R.layout.layout_live_gift_animation, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    /** Entering a show: its gift list and the balance, for the picker. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: InLiveShowHeartBeatEvent) {
        if (!event.inLiveShow) return
        NetworkClient.liveShowService.getGiftList(event.liveShowId).handleByContext(context, GiftListConsumer<GiftListModel>()::accept)
        NetworkClient.liveShowService.getBalance().handleByContext(context, { LocalStore.balance = it.balance })
    }

    /** The picker's send button: the server takes the price and answers the balance left. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FKLiveSendGiftEvent) {
        // With no current show, nothing is sent.
        val liveShowId = FKLiveConstantsData.liveShowModel?.itemId ?: return
        NetworkClient.liveShowService.sendGift(liveShowId, event.gift.itemId).handleByContext(context, {
            LocalStore.balance = it.balance
        })
    }

    /** A gift sent in this room: its row shows for a play's time, and its animation is queued. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: LiveGiftConnectorMessage) {
        // Gift messages whose show id differs from the current show's are ignored.
        if (message.liveShowId != FKLiveConstantsData.liveShowModel?.itemId) return
        findViewById<FKLiveGiftMessageLayout>(R.id.liveGiftMessageLayout).let {
            it.setGiftMessageViewModel(message.entity)
            it.visibility = View.VISIBLE
        }
        // Cancelling before reposting restarts the timer. Gifts at 0 s and 1 s keep the row
        // visible until 1 s plus PLAY_MILLIS.
        removeCallbacks(hideGiftMessage)
        postDelayed(hideGiftMessage, FKLiveBaseGiftPlayerLayout.PLAY_MILLIS)
        // A missing large image key becomes an empty string, which playNext skips without playing.
        enqueueAnimation(LiveShowAnimationModel(message.entity.giftModel.presetLargeImageKey ?: "", message.entity.giftModel.soundKey))
    }

    /**
     * A null activity is ignored, and only the particle player receives it.
     */
    fun attachActivity(activity: Activity?) {
        activity?.let {
            findViewById<FKLiveParticleGiftPlayerLayout>(R.id.particleGiftPlayerLayout).attachActivity(it)
        }
    }

    private fun isAllPlayersIdle(): Boolean {
        return !findViewById<FKLiveParticleGiftPlayerLayout>(R.id.particleGiftPlayerLayout).isPlaying()
                && !findViewById<FKLiveApngGiftPlayerLayout>(R.id.apngGiftPlayerLayout).isPlaying()
                && !findViewById<FKLiveWebpGiftPlayerLayout>(R.id.webpGiftPlayerLayout).isPlaying()
                && !findViewById<FKLiveSVGAAnimationLayout>(R.id.svgaGiftPlayerLayout).isPlaying()
    }

    private fun playNext() {
        // Peeks at the head first. If a player is busy, the item stays queued for that player's
        // completion callback to pick up.
        val item = animationQueue.getOrNull(0) ?: return
        if(isAllPlayersIdle().not()) return
        if (animationQueue.isNotEmpty()) {
            animationQueue.removeAt(0)
        }

        val imageKey = item.presetLargeImageKey
        // An item with an empty key is discarded and the next one is tried. Each call removes one
        // item, so this ends when the queue is empty.
        if (imageKey.isEmpty()) {
            playNext()
            return
        }
        // The checks run in a fixed order: particle, APNG, WebP, then SVGA. A key accepted by
        // several players goes to the earliest of them.
        if (findViewById<FKLiveParticleGiftPlayerLayout>(R.id.particleGiftPlayerLayout).canPlayThisGift(imageKey)) {
            findViewById<FKLiveParticleGiftPlayerLayout>(R.id.particleGiftPlayerLayout).playGift(
                imageKey, item.soundKey
            ) {
                // The completion callback continues the chain with the next queued item.
                playNext()
            }
        } else if(findViewById<FKLiveApngGiftPlayerLayout>(R.id.apngGiftPlayerLayout).canPlayThisGift(imageKey)) {
            findViewById<FKLiveApngGiftPlayerLayout>(R.id.apngGiftPlayerLayout).playGift(imageKey, item.soundKey) {
                playNext()
            }
        } else if(findViewById<FKLiveWebpGiftPlayerLayout>(R.id.webpGiftPlayerLayout).canPlayThisGift(imageKey)) {
            findViewById<FKLiveWebpGiftPlayerLayout>(R.id.webpGiftPlayerLayout).playGift(imageKey, item.soundKey) {
                playNext()
            }
        } else if(findViewById<FKLiveSVGAAnimationLayout>(R.id.svgaGiftPlayerLayout).canPlayThisGift(imageKey)) {
            findViewById<FKLiveSVGAAnimationLayout>(R.id.svgaGiftPlayerLayout).playGift(imageKey, item.soundKey) {
                playNext()
            }
        } else {
            // If no player accepts the key, the item is dropped and the queue moves on.
            playNext()
        }
    }

    fun enqueueAnimation(animation: LiveShowAnimationModel, insertFront: Boolean = false) {
        // While paused, new animations are discarded rather than saved for later.
        if (paused) {
            return
        }
        if (insertFront) {
            // A front insert plays next but does not interrupt the animation already playing.
            animationQueue.add(0, animation)
        } else {
            animationQueue.add(animation)
        }

        // If a player is busy, the item waits until that player's completion calls playNext.
        if (isAllPlayersIdle()) {
            playNext()
        }
    }

    fun clearAnimations() {
        // Because the queue is emptied before the players stop, any playNext that runs afterwards
        // finds nothing to play.
        animationQueue.clear()
        findViewById<FKLiveParticleGiftPlayerLayout>(R.id.particleGiftPlayerLayout).stop()
        findViewById<FKLiveApngGiftPlayerLayout>(R.id.apngGiftPlayerLayout).stop()
        findViewById<FKLiveWebpGiftPlayerLayout>(R.id.webpGiftPlayerLayout).stop()
        findViewById<FKLiveSVGAAnimationLayout>(R.id.svgaGiftPlayerLayout).stop()
    }

    fun setResumeOrStopPlayGiftAnimation(stop: Boolean) {
        // Resuming only lets new items through again. Items cleared while paused are not restored.
        paused = stop
        if(paused) {
            clearAnimations()
        }
    }
}
