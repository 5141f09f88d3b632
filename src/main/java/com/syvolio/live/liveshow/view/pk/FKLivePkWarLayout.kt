/*
 * Follows one PK at a time from three connector messages, each checked against the current room's
 * show id. Start records pkId and sets the shared room type to PK. Update only changes the two
 * scores when its pkId matches. End shows the final scores and the result, resets the room type to
 * Normal and hides the view after RESULT_MILLIS. The pending hide is cancelled when a new PK
 * starts.
 */
package com.syvolio.live.liveshow.view.pk

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.syvolio.live.R
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.grpc.LivePkEndConnectorMessage
import com.syvolio.live.base.grpc.LivePkStartConnectorMessage
import com.syvolio.live.base.grpc.LivePkUpdateConnectorMessage
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.view.BaseLayout
import com.syvolio.live.liveshow.constants.FKLiveConstantsData
import com.syvolio.live.liveshow.constants.FKLiveType
import kotlinx.android.synthetic.main.layout_live_pk_war.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The room's PK between its show and another: both scores as the connector updates them, the result
 * at the end. The anchor also gets the end button. Hidden while no PK goes on.
 */
class FKLivePkWarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseLayout(context, attrs, defStyle) {

    /**
     * The id of the running PK, or null between PKs; updates and ends carrying another id are
     * ignored.
     */
    private var pkId: String? = null
    /**
     * One Runnable instance, so removeCallbacks can cancel exactly the pending hide.
     */
    private val hide = Runnable { visibility = View.GONE }

    init {
        inflate(R.layout.layout_live_pk_war, true)
        visibility = View.GONE
    }

    /**
     * When no show model is set, no message matches.
     */
    private fun isThisShow(liveShowId: String) = liveShowId == FKLiveConstantsData.liveShowModel?.itemId

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: LivePkStartConnectorMessage) {
        if (!isThisShow(message.liveShowId)) return
        // A PK starting within 5 s of the last one's end would otherwise be hidden by the old
        // end's timer.
        removeCallbacks(hide)
        pkId = message.entity.pkId
        FKLiveConstantsData.fkLiveType = FKLiveType.PK
        rightPkActorNameTextView.text = message.entity.otherLiveShow?.user?.name
        showScores(0, 0)
        livePkResultTextView.visibility = View.GONE
        // The viewer is the anchor when the show's owner id equals the signed-in user's id.
        val anchor = FKLiveConstantsData.liveShowModel?.user?.userId() == LocalStore.currentUser.get()?.userId()
        streamerLiveEndPkWarButton.visibility = if (anchor) View.VISIBLE else View.GONE
        streamerLiveEndPkWarButton.updateButtonVisibility(false)
        visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: LivePkUpdateConnectorMessage) {
        if (isThisShow(message.liveShowId) && message.entity.pkId == pkId) {
            showScores(message.entity.score, message.entity.otherScore)
        }
    }

    /** The final scores and who won; the view hides a few seconds later. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: LivePkEndConnectorMessage) {
        if (!isThisShow(message.liveShowId) || message.entity.pkId != pkId) return
        pkId = null
        FKLiveConstantsData.fkLiveType = FKLiveType.Normal
        // Example: 12 against 8 shows the win string, 8 against 8 the draw string.
        val (score, otherScore) = message.entity.score to message.entity.otherScore
        showScores(score, otherScore)
        livePkResultTextView.setText(when {
            score > otherScore -> R.string.live_pk_win
            score < otherScore -> R.string.live_pk_lose
            else -> R.string.live_pk_draw
        })
        livePkResultTextView.visibility = View.VISIBLE
        streamerLiveEndPkWarButton.visibility = View.GONE
        // The result stays visible for RESULT_MILLIS (5 s), then hide runs.
        postDelayed(hide, RESULT_MILLIS)
    }

    private fun showScores(score: Int, otherScore: Int) {
        leftGiftCountTextView.text = score.toString()
        rightGiftCountTextView.text = otherScore.toString()
    }

    companion object {
        private const val RESULT_MILLIS = 5_000L
    }
}
