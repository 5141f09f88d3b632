/*
 * Builds a full-screen match-success dialog. The inflated view shows the matched user's avatar and
 * name above a vertical, touch-locked list of shuffled emoji quick messages. Construction only
 * inflates the view and wires its clicks. showMatchSuccess must run next, because it stores the
 * user that the click handlers read, plays the alert sound, wraps this view in a non-cancelable
 * AlertDialog and logs the display. The change button advances the list, the send button opens a
 * chat with the message at the top of the list, the avatar opens the profile and the close icon
 * cancels the dialog.
 */
package com.syvolio.live.match.view

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.live.R
import com.syvolio.live.base.activity.FKBaseActivity
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.extension.Size
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.getStatusBarHeight
import com.syvolio.live.base.extension.inflate
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.imageloader.ImageLoaderView
import com.syvolio.live.base.network.model.ViewProfilePrefer
import com.syvolio.live.base.sensorslog.FKSensorContext
import com.syvolio.live.base.sensorslog.ProfileSensorContext
import com.syvolio.live.base.sensorslog.SensorPosition
import com.syvolio.live.base.sensorslog.SensorsLogMatchSuccess
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.utils.withAlpha
import com.syvolio.live.base.view.CustomLayoutManager
import com.syvolio.live.base.view.ScrollTo
import com.syvolio.live.chat.activity.ChatActivity
import com.syvolio.live.chat.model.CustomEmoJiCode
import com.syvolio.live.chat.model.InboxSessionType
import com.syvolio.live.chat.model.InboxSessionViewModel
import com.syvolio.live.chat.service.ContactSessionService
import com.syvolio.live.chat.service.InboxSessionModel
import com.syvolio.live.match.adapter.FKMatchQuickMessageAdapter
import com.syvolio.live.profile.activity.UserProfileActivity
import com.syvolio.live.profile.model.User
import com.syvolio.live.push.util.parsePushExtraData
import com.syvolio.live.push.util.PushSoundUtil
import kotlinx.android.synthetic.main.layout_match_success_dialog.view.*

class FKMatchSuccessLayout : FrameLayout {

    // Stays null until showMatchSuccess creates it; every use is a safe call, so the cancel calls
    // do nothing before then.
    private var dialog: AlertDialog? = null
    private val quickMessageAdapter = FKMatchQuickMessageAdapter()

    // Set only in showMatchSuccess, and read by openChat and openUserProfile, so those must not
    // run before a user has been shown.
    private lateinit var matchUserModel: User

    // Each constructor ends in initLayout, so the view is inflated and wired whether it is built
    // in code or from XML.
    constructor(context: Context) : super(context) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initLayout()
    }

    private fun openChat() {
        // Acts only when the list has at least one row. The dialog is cancelled before the message
        // type is checked, so it closes even when the top row holds no String.
        if (looperRecyclerView.childCount > 0) {
            dialog?.cancel()

            val view = looperRecyclerView.getChildAt(0)
            (view.layoutParams as? RecyclerView.LayoutParams)?.let {
                // Maps the top child's adapter position through getRealPosition into dataList,
                // which gives the message now shown at the top.
                val messageData = quickMessageAdapter.dataList[quickMessageAdapter.getRealPosition(it.viewAdapterPosition)]
                if (messageData is String) {
                    val sensorContext = FKSensorContext(
                        SensorPosition.MessageDetail,
                        SensorPosition.MatchSuccess,
                        (context as? FKBaseActivity)?.sensorPosition,
                        null
                    )

                    // Reuses the stored session for this user when there is one. Otherwise it
                    // builds a new inbox session stamped with the current time, with the matched
                    // user as sender.
                    val inboxModel = ContactSessionService.instance.getSession(matchUserModel.userId())
                        ?: InboxSessionViewModel(
                            InboxSessionModel(
                                itemId = matchUserModel.userId(),
                                updateTimeMillis = System.currentTimeMillis(),
                                sender = matchUserModel,
                                type = InboxSessionType.InboxSession.type
                            )
                        )

                    // The chosen quick message is passed as the last argument, so the chat opens
                    // carrying it.
                    ChatActivity.startChatWithFeed(
                        context as? Activity,
                        inboxModel,
                        null,
                        System.currentTimeMillis(),
                        sensorContext,
                        null,
                        messageData
                    )
                }
            }
        }
    }

    private fun scrollToNext() {
        // Ignores taps while an earlier smooth scroll is still settling, so repeated taps do not
        // pile up scroll targets.
        if (looperRecyclerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            return
        }

        val view = looperRecyclerView.getChildAt(0)
        val position = (view.layoutParams as? RecyclerView.LayoutParams)?.viewAdapterPosition ?: 0
        // Targets one whole list length plus one past the top row. With five messages and the top
        // row at adapter position 7, the scroll goes to 7 + 5 + 1 = 13. When no position can be
        // read, 0 is used and the target is 6.
        looperRecyclerView.smoothScrollToPosition(position + quickMessageAdapter.dataList.size + 1)
    }

    private fun openUserProfile() {
        val userProfileActivity = context as? UserProfileActivity
        // When the dialog sits over this same user's profile, it only closes instead of opening
        // that profile again. In every other case the profile is started and the dialog is left
        // open.
        if (userProfileActivity != null && matchUserModel.userId() == userProfileActivity.profileUser().userId()) {
            dialog?.cancel()
            return
        }

        val profileSensorContext = ProfileSensorContext(
            ViewProfilePrefer.MatchCardToProfile.value,
            null,
            matchUserModel.me,
            SensorPosition.MatchSuccess,
            (context as? FKBaseActivity)?.sensorPosition,
            null
        )
        UserProfileActivity.start(
            context = context,
            user = matchUserModel,
            sensorContext = profileSensorContext
        )
    }

    private fun bindClickEvents() {
        matchUserAvatarImage.onSingleClick {
            openUserProfile()
        }

        quickMessageChange.onSingleClick {
            scrollToNext()
        }

        closeImageView.onSingleClick {
            dialog?.cancel()
        }

        messageSend.onSingleClick {
            openChat()
        }
    }

    private fun configRecyclerView() {
        matchSuccessText.paint?.isFakeBoldText = true
        letUsMeet.paint?.isFakeBoldText = true
        quickMessageChange.paint?.isFakeBoldText = true
        messageSend.paint?.isFakeBoldText = true

        looperRecyclerView.apply {
            adapter = quickMessageAdapter
            layoutManager = CustomLayoutManager(
                context,
                RecyclerView.VERTICAL,
                ScrollTo.Center,
                0.1f
            )
            // Swallow touches so the list only moves programmatically
            setOnTouchListener { _, _ -> true }

            // The five emoji codes are shuffled, so each new layout starts the list in a different
            // order.
            val emoJiList = mutableListOf<String>().apply {
                add(CustomEmoJiCode.Smile.emoJiCode)
                add(CustomEmoJiCode.Happy.emoJiCode)
                add(CustomEmoJiCode.Snicker.emoJiCode)
                add(CustomEmoJiCode.Greet.emoJiCode)
                add(CustomEmoJiCode.Wow.emoJiCode)
            }
            emoJiList.shuffle()
            quickMessageAdapter.addData(emoJiList)
            // The adapter is told the whole data set changed after addData, so the list draws the
            // new messages.
            quickMessageAdapter.notifyDataSetChanged()
        }
    }

    private fun initLayout() {
        inflate(R.layout.layout_match_success_dialog, true)
        // The top padding centres a 522dp block in the height left after the status bar. With
        // 2000px from Size.getCustomHeight(), a 100px status bar and 522dp = 1044px at density 2,
        // the padding is (2000 - 100 - 1044) / 2 = 428px.
        rootLayout.setPadding(0, (Size.getCustomHeight() - context.getStatusBarHeight() - context.dpToPx(522)) / 2, 0, 0)

        configRecyclerView()
        bindClickEvents()
    }

    private fun playPushSound() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val relationshipChannel = notificationManager.getNotificationChannel("push_channel_relationship")

            // On Android O and later, the sound plays only when the relationship channel has
            // vibration enabled (or the app has not made that channel). Older versions always
            // play it.
            if (relationshipChannel?.shouldVibrate() != false) {
                PushSoundUtil.play(context, true)
            }
        } else {
            PushSoundUtil.play(context, true)
        }
    }

    fun showMatchSuccess(user: User?, pushExtra: String?) {
        // A null user shows nothing: no sound, no dialog and no log event.
        if (user == null) return

        this.matchUserModel = user
        playPushSound()

        matchUserAvatarImage.loadImage(user.avatarImage)
        matchSuccessText.text = context.getString(R.string.become_match_friend,  user.name)

        // The dialog is non-cancelable, so back presses and outside touches leave it open. It is
        // cancelled only by the close icon, by sending a message, or by tapping the avatar while
        // on this user's own profile.
        dialog = AlertDialogExtension.createBuilder(context)
            .setView(this)
            .setCancelable(false)
            .create()

        dialog?.setOnShowListener {
            // Once the dialog is showing, the list advances once by itself after 200ms, before any
            // tap.
            postDelayed({
                scrollToNext()
            }, 200)
        }
        dialog?.show()
        // The window's background, animation and size are set after show(). The later setLayout
        // call stretches the dialog to fill the screen over a black backdrop dimmed by
        // withAlpha(0.7f).
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                Color.BLACK.withAlpha(
                    0.7f
                )
            )
        )
        dialog?.window?.setWindowAnimations(R.style.dialog_translate_anim)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // The second argument is the string "true" or "false", telling whether the stored current
        // user is the matched user. When parsing the push extra yields null, the first argument is
        // null.
        SensorsLogMatchSuccess.trackShowMatchedCard(
            pushExtra.parsePushExtraData()?.initiativeMatch,
            (LocalStore.currentUser.get()?.userId() == user.userId()).toString(),
            (context as? FKBaseActivity)?.sensorPosition
        )
    }
}
