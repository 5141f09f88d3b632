/*
 * Runs a one-to-one chat screen that reads its setup from Intent extras: the peer User, session
 * id, optional feed post, temporary-session and snap timers, card style and a quick message.
 * ChatPresenter loads and sends messages and calls back through the ChatView methods here, which
 * fill the list, open snap and image fragments and show dialogs. Card style slides the panel up
 * over a dimmed background and slides it out before finishing; the plain style finishes with a
 * result Intent. The methods share state through chatUser, snapMessage, unpackFragment and
 * chatAdapter. onCreate must build the presenter before the first load, the adapter is created on
 * the first addMessages call, and onDestroy releases the receivers, the presenter and the timers.
 */
package com.syvolio.live.chat.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolio.live.AppApplication;
import com.syvolio.live.MainActivity;
import com.syvolio.live.R;
import com.syvolio.live.base.abtest.DataTesterManager;
import com.syvolio.live.base.activity.FKBaseActivity;
import com.syvolio.live.base.compress.image.ImageCompress;
import com.syvolio.live.base.compress.image.ImageCompressOutPutModel;
import com.syvolio.live.base.compress.image.OnImageCompressListener;
import com.syvolio.live.base.extension.AlertDialogExtension;
import com.syvolio.live.base.extension.AlertDialogExtensionKt;
import com.syvolio.live.base.extension.ContextExtensionKt;
import com.syvolio.live.base.extension.FormatCountExtensionKt;
import com.syvolio.live.base.extension.Size;
import com.syvolio.live.base.extension.UriExtension;
import com.syvolio.live.base.imageloader.ImageLoaderView;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.ResultDataHandler;
import com.syvolio.live.base.network.ResultErrorHandler;
import com.syvolio.live.base.network.model.ConstantsResult;
import com.syvolio.live.base.network.model.FollowPrefer;
import com.syvolio.live.base.network.model.ListResult;
import com.syvolio.live.base.network.model.ProfileResult;
import com.syvolio.live.base.network.model.UserMatchLikeResult;
import com.syvolio.live.base.network.model.ViewProfilePrefer;
import com.syvolio.live.base.permission.EasyPermissionsHelper;
import com.syvolio.live.base.router.UrlRouter;
import com.syvolio.live.base.sensorslog.FKSensorContext;
import com.syvolio.live.base.sensorslog.FeedSensorContext;
import com.syvolio.live.base.sensorslog.ProfileSensorContext;
import com.syvolio.live.base.sensorslog.SensorPosition;
import com.syvolio.live.base.sensorslog.SensorScene;
import com.syvolio.live.base.sensorslog.SensorsLogChat;
import com.syvolio.live.base.sensorslog.SensorsLogMatch;
import com.syvolio.live.base.sensorslog.SensorsLogMediaPicker;
import com.syvolio.live.base.sensorslog.SensorsLogScreenShot;
import com.syvolio.live.base.utils.FKColorUtilsKt;
import com.syvolio.live.base.utils.FKScreenShotListener;
import com.syvolio.live.base.utils.ImageResizeUtils;
import com.syvolio.live.base.utils.ReportHelper;
import com.syvolio.live.base.utils.StatusBarUtilKt;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.base.view.RoundedFrameLayout;
import com.syvolio.live.base.view.xlist.XListView;
import com.syvolio.live.base.web.WebStyleViewModel;
import com.syvolio.live.chat.adapter.ChatAdapter;
import com.syvolio.live.chat.adapter.ChatPresenter;
import com.syvolio.live.chat.event.InboxMessageCancelEvent;
import com.syvolio.live.chat.event.InboxMessageReadEvent;
import com.syvolio.live.chat.event.SaveSnapCountDownTimeEvent;
import com.syvolio.live.chat.event.SnapMessageDestroyEvent;
import com.syvolio.live.chat.fragment.CheckImageFragment;
import com.syvolio.live.chat.fragment.PreviewImageFragment;
import com.syvolio.live.chat.fragment.UnpackMessageFragment;
import com.syvolio.live.chat.model.FKInboxMessage;
import com.syvolio.live.chat.model.FKInboxMessageImage;
import com.syvolio.live.chat.model.FKInboxMessageSnapImage;
import com.syvolio.live.chat.model.FKInboxMessageSnapText;
import com.syvolio.live.chat.model.FKInboxMessageText;
import com.syvolio.live.chat.model.InboxSessionType;
import com.syvolio.live.chat.model.InboxSessionViewModel;
import com.syvolio.live.chat.model.MessagePostModel;
import com.syvolio.live.chat.model.SerializableContext;
import com.syvolio.live.chat.receiver.NewMessageBroadcastReceiver;
import com.syvolio.live.chat.receiver.NewSessionBroadcastReceiver;
import com.syvolio.live.chat.service.ContactSessionService;
import com.syvolio.live.chat.service.InboxSessionModel;
import com.syvolio.live.chat.service.InboxSessionResult;
import com.syvolio.live.chat.view.AntiFraudTipsLayout;
import com.syvolio.live.chat.view.ChatView;
import com.syvolio.live.chat.view.CountDownTimerView;
import com.syvolio.live.chat.view.QuickExpressionLayout;
import com.syvolio.live.chat.view.ShowCompleteDialogLayout;
import com.syvolio.live.feed.activity.FeedDetailActivity;
import com.syvolio.live.feed.model.FeedModel;
import com.syvolio.live.mediapicker.activity.CameraActivity;
import com.syvolio.live.mediapicker.fragment.MediaPickerFragment;
import com.syvolio.live.mediapicker.fragment.MediaPickerListenerAdapter;
import com.syvolio.live.mediapicker.model.CameraStartPosition;
import com.syvolio.live.mediapicker.model.MediaActionType;
import com.syvolio.live.mediapicker.model.MediaDetailModel;
import com.syvolio.live.mediapicker.model.MediaPickerFragmentModel;
import com.syvolio.live.mediapicker.model.MediaPickerResult;
import com.syvolio.live.mediapicker.model.StartCameraModel;
import com.syvolio.live.profile.activity.UserProfileActivity;
import com.syvolio.live.profile.model.User;
import com.syvolio.live.push.FKPushNotificationManager;
import com.syvolio.live.setting.view.LimitedAccountLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One instance serves as the click, touch, scroll, long-click and text listener, the pull-refresh
 * listener, the ChatView for the presenter and the callback for both broadcast receivers, so all
 * of these events reach the fields below on the main thread.
 */
@SuppressWarnings("rawtypes")
public class ChatActivity extends FKBaseActivity implements View.OnClickListener, ChatView, TextWatcher, XListView.IXListViewListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, PreviewImageFragment.PreviewCallback, View.OnTouchListener, NewSessionBroadcastReceiver.NewSessionBroadcastReceiverCallback, NewMessageBroadcastReceiver.NewMessageBroadcastReceiverCallback {
	/**
	 * Taken from the application singleton when the field is initialised, so it is usable before
	 * onCreate runs; used for dp conversion, showing the keyboard and plural resources.
	 */
	public Context appContext = AppApplication.instance.getApplicationContext();

	@BindView(R.id.content_listview)
	public XListView contentListView;
	@BindView(R.id.snap_message_timer_view)
	public TextView snapMessageTimerView;
	@BindView(R.id.chatCountDownTimerView)
	public CountDownTimerView chatCountDownTimerView;

	/**
	 * Created lazily in openSnapMessage and reused for every snap image; loadMoreMessages removes
	 * it, and several callbacks act only while it is resumed or visible.
	 */
	public UnpackMessageFragment unpackFragment;
	/**
	 * Set from chatUser in onCreate and cleared in onDestroy; clearMessages marks the session read
	 * only while it is non-null.
	 */
	public String chatUserId = null;
	/**
	 * Whenever this is above zero, sendTextMessage uses sendRichMessage with these seconds instead
	 * of a plain text send; onStop posts it in a sticky event.
	 */
	public int snapCountDownSeconds;

	/**
	 * The snap message currently being opened, set by openSnapText and openSnapMessage; destroy
	 * and cancel events, bitmap callbacks and download callbacks compare their ids or urls against
	 * it.
	 */
	public FKInboxMessage snapMessage;

	public MediaPickerFragment mediaPickerFragment;
	public PreviewImageFragment previewImageFragment;

	public ChatPresenter chatPresenter;
	public ChatAdapter chatAdapter;
	@BindView(R.id.send_view)
	public LinearLayout sendView;

	public CheckImageFragment checkImageFragment;
	@BindView(R.id.edit_text)
	public EditText editText;
	@BindView(R.id.open_photo_selector_view)
	public ImageView openPhotoSelectorView;
	@BindView(R.id.send_message_image_view)
	public ImageView sendMessageImageView;
	@BindView(R.id.chatSendImage)
	public ImageView chatSendImage;
	@BindView(R.id.chatParentLayout)
	public FrameLayout chatParentLayout;

	@BindView(R.id.messageOfFeedImageView)
	public ImageLoaderView messageOfFeedImageView;
	@BindView(R.id.privateMessageTipTextView)
	public TextView privateMessageTipTextView;

	@BindView(R.id.tempSessionTimerTitleView)
	public TextView tempSessionTimerTitleView;
	@BindView(R.id.tempSessionTimerCountDownView)
	public TextView tempSessionTimerCountDownView;
	@BindView(R.id.tempSessionTimerCountDownLayout)
	public RelativeLayout tempSessionTimerCountDownLayout;

	@BindView(R.id.feedMessageTipLayout)
	public LinearLayout feedMessageTipLayout;
	@BindView(R.id.antiFraudTipsLayout)
	public AntiFraudTipsLayout antiFraudTipsLayout;
	/**
	 * Starts true and is set false only once, in hideFeedMessageTip, so the feed is shared at most
	 * once and updateFeedTip stops showing the tip afterwards.
	 */
	public boolean feedTipVisible = true;

	@BindView(R.id.backView)
	public TextView backView;
	@BindView(R.id.cardStyleContainerLayout)
	public RoundedFrameLayout cardStyleContainerLayout;
	@BindView(R.id.cardStyleChatLayout)
	public RelativeLayout cardStyleChatLayout;
	@BindView(R.id.chatUserLabel)
	public TextView chatUserLabel;


	@BindView(R.id.alohaButton)
	public TextView alohaButton;
	@BindView(R.id.feedBackButton)
	public TextView feedBackButton;
	@BindView(R.id.addToBlackListTextView)
	public TextView addToBlackListTextView;
	@BindView(R.id.chatProfileButton)
	public TextView chatProfileButton;

	public FKScreenShotListener screenShotListener = null;

	/**
	 * Permission results reach this helper only because onRequestPermissionsResult forwards them.
	 */
	public EasyPermissionsHelper permissionsHelper = new EasyPermissionsHelper();
	/**
	 * Passed to CameraActivity and matched in onActivityResult to recognise the camera result.
	 */
	public static int cameraRequestCode = 1212;
	/**
	 * Result extra that carries sentFromMessageSource back to the caller when a non-card chat
	 * closes through onBackPressed.
	 */
	public static String sendSuccessExtraKey = "IS_SEND_MESSAGE_SUCCESS";

	public static int getCameraRequestCode() {
		return cameraRequestCode;
	}
	public static UnpackMessageFragment getUnpackFragment(ChatActivity chatActivity) {
		return chatActivity.unpackFragment;
	}
	public static User getChatUser(ChatActivity chatActivity) {
		return chatActivity.chatUser;
	}
	public static FKInboxMessage getSnapMessage(ChatActivity chatActivity) {
		return chatActivity.snapMessage;
	}

	public static String getChatUserId(ChatActivity chatActivity) {
		return chatActivity.chatUserId;
	}
	/**
	 * Static bridges like this one let the anonymous picker listener reach instance methods
	 * through an explicit activity reference.
	 */
	public static void openCameraFromChat(ChatActivity chatActivity) {
		chatActivity.requestCameraPermission();
	}

	public static void removeMediaPickerFromChat(ChatActivity chatActivity) {
		chatActivity.removeMediaPickerFragment();
	}


	/**
	 * Acts only when the picker is attached; commitAllowingStateLoss lets the removal run after
	 * the state is saved, for example when it is reached from a dialog button in
	 * sendMessageWithoutWarning.
	 */
	public final void removeMediaPickerFragment() {
		if (mediaPickerFragment != null && mediaPickerFragment.isAdded()) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.anim_activity_bottom_to_top, R.anim.anim_activity_top_to_bottom);
			transaction.remove(mediaPickerFragment).commitAllowingStateLoss();
		}
	}


	/**
	 * Fetched in onCreate; copyMessageText needs it to be set.
	 */
	public ClipboardManager clipboardManager;

	/**
	 * Read from the MATCH_QUICK_MESSAGE extra; addMessages schedules restoreDraftText while this
	 * is non-null, and restoreDraftText clears it after one send so it goes out only once.
	 */
	public String quickMessage;
	/**
	 * 是否是从消息源进入的
	 */
	public boolean sentFromMessageSource;

	@BindView(R.id.chatExpressionLayout)
	public QuickExpressionLayout chatExpressionLayout;

	/**
	 * Kept in fields so onDestroy can cancel a running slide and drop the reference.
	 */
	public ObjectAnimator slideInAnimator;
	public ObjectAnimator slideOutAnimator;

	/**
	 * Created at most once by startTempSessionTimer; tempSessionMillis is the remaining time it
	 * shows, decremented by its ticks.
	 */
	public CountDownTimer tempSessionTimer;
	public long tempSessionMillis;

	/**
	 * Tracking label resolved in onCreate and passed along with every send and resend.
	 */
	public String relationship;
	public FKSensorContext sensorContext;

	public User chatUser;

	/**
	 * Read once in onCreate from START_ACTIVITY_IS_CARD_STYLE; it decides the slide animations,
	 * the header on long histories, pull-to-close and the feed tip.
	 */
	public boolean isCardStyle;

	/**
	 * Redraws the header from the current chatUser; onCreate calls it, and onResume calls it again
	 * after replacing chatUser with the fetched session sender. The back icon is a close mark only
	 * in card style with a feed or a quick message, otherwise an arrow.
	 */
	public final void refreshHeader() {
		chatUserLabel.setText(chatUser.getName());
		if (isCardStyle && (this.getFeedModel() != null || this.getMatchQuickMessage() != null)) {
			backView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.close_black, 0, 0, 0);
		} else {
			backView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_goback_black, 0, 0, 0);
		}

		if (chatUser.getBlock()) {
			addToBlackListTextView.setVisibility(View.VISIBLE);
		} else {
			addToBlackListTextView.setVisibility(View.GONE);
		}

		// The cached constants can be absent, so the anti-fraud tips are shown only when both the
		// result and its tips exist, and never for the support account.
		ConstantsResult result = (ConstantsResult) LocalStore.INSTANCE.getConstantsResult().get();
		if (isSupportAccount()) {
			antiFraudTipsLayout.setVisibility(View.GONE);
		} else {
			if (result != null && result.getAntifraudTips() != null) {
				antiFraudTipsLayout.setVisibility(View.VISIBLE);
				antiFraudTipsLayout.configAntiFraudText(result.getAntifraudTips());
			} else {
				antiFraudTipsLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must come before ButterKnife.bind, because binding looks up every
		// @BindView id in the inflated layout.
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.act_chat_list);
		ButterKnife.bind(this);

		isCardStyle = this.getIntent().getBooleanExtra("START_ACTIVITY_IS_CARD_STYLE", false);

		chatProfileButton.getPaint().setFakeBoldText(true);

		// The rounded card look is used only on API 23 and later; older devices get the white
		// full-screen style even when isCardStyle is true, though the other card-style branches
		// still follow the flag.
		if (isCardStyle && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			StatusBarUtilKt.setStatusBarStyle(this,true, 0);
			float cornerRadius = ContextExtensionKt.dpToPx(appContext, 10);
			cardStyleContainerLayout.setCornerRadius(cornerRadius, 0, cornerRadius, 0);

		} else {
			cardStyleChatLayout.setBackgroundColor(Color.WHITE);
			StatusBarUtilKt.setStatusBarStyle(this, false, Color.WHITE);
		}

		// May be null; later tracking and send paths substitute Unknown positions or a default
		// context.
		sensorContext = (FKSensorContext) getIntent().getSerializableExtra(FKSensorContext.class.getSimpleName());

		// Card style dims the parent to 50% black and plays the slide-in, which also fills the
		// list once it ends.
		if (isCardStyle) {
			chatParentLayout.setBackgroundColor(FKColorUtilsKt.withAlpha(Color.BLACK, 0.5f));
			playSlideInAnimation();

		}

		// Pull-refresh is enabled and routed to onRefresh, while load-more is disabled, so
		// onLoadMore stays empty.
		contentListView.setFocusable(true);
		contentListView.requestFocus();
		contentListView.setPullLoadEnable(false);
		contentListView.setPullRefreshEnable(true);
		contentListView.setXListViewListener(this);
		contentListView.setOnItemLongClickListener(this);
		contentListView.setOnScrollListener(this);
		contentListView.setOnTouchListener(this);
		editText.setOnTouchListener(this);

		// Both receivers are registered here and unregistered in onDestroy; the two calls must
		// stay paired.
		sessionReceiver = new NewSessionBroadcastReceiver(this);
		sessionReceiver.register(this);
		messageReceiver = new NewMessageBroadcastReceiver(this);
		messageReceiver.register(this);

		editText.addTextChangedListener(this);
		// Multi-line input capped at three visible lines; the editor action handler returns true
		// for every action, so only the send action does anything.
		editText.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
		editText.setSingleLine(false);
		editText.setMaxLines(3);
		editText.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				checkBlockAndSend();
			}
			return true;
		});

		// Inserts the chosen expression at the cursor; the lambda returns null because the
		// listener expects a Kotlin Unit-returning function.
		chatExpressionLayout.setItemClickListener((string) -> {
			editText.getText().insert(editText.getSelectionStart(), string);
			return null;
		});

		chatPresenter = new ChatPresenter(this);

		// The User extra is required: chatUser is dereferenced below with no null check, and the
		// presenter needs it for the first load, whose flag true differs from the false used by
		// pull-refresh.
		chatUser = (User) getIntent().getSerializableExtra(User.Companion.getExtraKey());
		chatPresenter.loadMessages(chatUser, null, true);

		// The temporary-session countdown starts only when a non-zero duration was passed in.
		this.tempSessionMillis = getIntent().getLongExtra("TEMP_COUNT_DOWN_MILLIS_KEY", 0);
		if (this.tempSessionMillis != 0) {
			startTempSessionTimer();
		}

		// An unread count of 0 leaves the back label as the layout defines it; otherwise the count
		// is shown or blanked by the same rule as updateUnreadCount.
		int unreadCount = getIntent().getIntExtra("UNREAD_COUNT_KEY", 0);
		if (unreadCount != 0) {
			if (getIntent().getBooleanExtra("SHOW_UNREAD_COUNT_FOR_OTHER_SESSION", true)) {
				backView.setText(getString(R.string.chat_count, FormatCountExtensionKt.formatCount(unreadCount)));
			} else {
				backView.setText("");
			}
		}

		chatUserId = chatUser.userId();
		chatCountDownTimerView.setItemSelected((value) -> null);

		clipboardManager = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);

		// Publishes the open chat partner app-wide; onDestroy resets it to null.
		AppApplication.instance.setChattingUserId(chatUser.userId());

		// For the support account and the two listed user ids the input row and expressions are
		// hidden and a feedback button is shown instead.
		if (isSupportAccount() || chatUser.userId().equals("Bax4dT3goO0") || chatUser.userId().equals("4_Hmv6KJNls")) {
			sendView.setVisibility(View.GONE);
			chatExpressionLayout.setVisibility(View.GONE);
			feedBackButton.setVisibility(View.VISIBLE);
			feedBackButton.getPaint().setFakeBoldText(true);
		}

		this.refreshHeader();

		// The session label depends only on whether a feed post id exists. Only the InboxSession
		// type string gives the match relationship; null or any other type gives the
		// no-relationship label, and a feed, when present, overrides both with its author's
		// relationship.
		String postId = getFeedModel() != null ? getFeedModel().getPostId() : null;
		String sessionType = postId == null ? "聊天" : "动态私信";
		String typeStr = getIntent().getStringExtra("INBOX_SESSION_TYPE");
		if (typeStr == null) {
			relationship = "无关系";
		} else if (typeStr.equals(InboxSessionType.InboxSession.getType())) {
			relationship = "匹配";
		} else if (typeStr.equals(InboxSessionType.UnmatchSession.getType())) {
			relationship = "无关系";
		} else {
			relationship = "无关系";
		}
		if (getFeedModel() != null) {
			relationship = getFeedModel().getUser().getRelationship();
		}

		// Optional map of extra tracking fields; null when the caller passed no
		// SerializableContext.
		SerializableContext serializableContext = (SerializableContext) getIntent().getSerializableExtra(SerializableContext.class.getSimpleName());
		Map extra = serializableContext != null ? serializableContext.getMap() : null;

		if (sensorContext != null) {
			SensorsLogChat.INSTANCE.trackEnterChat(chatUser.userId(), sessionType, relationship,
					sensorContext.getSource().getValue(), sensorContext.getOriginSource().getValue(), postId, extra, sensorContext.getScene());
		} else {
			SensorsLogChat.INSTANCE.trackEnterChat(chatUser.userId(), sessionType, relationship, SensorPosition.Unknown.getValue(),
					SensorPosition.Unknown.getValue(), postId, extra, SensorScene.Chat);
		}

		// Captured now but sent only after the first message list arrives, through addMessages and
		// restoreDraftText.
		quickMessage = getMatchQuickMessage();

		// Creates the listener here; onResume starts it and onPause stops it, so it only listens
		// while the screen is in the foreground.
		registerScreenShotListener();
	}

	/**
	 * Moves the panel from the bottom of the screen to the top over 350 ms. The list stays hidden
	 * while it moves; afterwards a posted step shows the list, fills it through hideLoading when
	 * the adapter already exists, hides the refresh header, pins scrolling to the end, hides the
	 * timer view and opens the keyboard.
	 */
	public final void playSlideInAnimation() {
		slideInAnimator = ObjectAnimator.ofFloat(cardStyleChatLayout, View.Y, (float) Size.INSTANCE.getHeight(), 0.0f);
		slideInAnimator.setDuration(350);
		slideInAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				contentListView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				contentListView.post(() -> {
					contentListView.setVisibility(View.VISIBLE);
					if (chatAdapter != null) {
						hideLoading();
					}
					contentListView.setPullRefreshVisibility(View.INVISIBLE);
					contentListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					chatCountDownTimerView.setVisibility(View.GONE);

					ContextExtensionKt.showKeyboard(appContext, editText);
				});
			}
		});
		slideInAnimator.start();
	}

	/**
	 * Slides the panel from the top to the custom height over 350 ms, clears the dimmed background
	 * as it starts and finishes the activity when it ends, so the card-style back path closes only
	 * through this animation.
	 */
	public final void playSlideOutAnimation() {
		slideOutAnimator = ObjectAnimator.ofFloat(cardStyleChatLayout, View.Y, 0.0f, (float) Size.INSTANCE.getCustomHeight());
		slideOutAnimator.setDuration(350);
		slideOutAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				chatParentLayout.setBackgroundColor(Color.TRANSPARENT);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				finish();
			}
		});
		slideOutAnimator.start();
	}

	/**
	 * Same rule as in onCreate: any feed post id gives the feed-message label, no feed gives the
	 * chat label.
	 */
	public final String getSessionTitle() {
		FeedModel feedModel = this.getFeedModel();
		String postId = feedModel != null ? feedModel.getPostId() : null;
		return postId != null ? "动态私信" : "聊天";
	}

	/**
	 * Read from the Intent on every call; unlike the tracking extras, the key is the full class
	 * name.
	 */
	public final FeedModel getFeedModel() {
		return (FeedModel) this.getIntent().getSerializableExtra(FeedModel.class.getName());
	}

	public final String getMatchQuickMessage() {
		return this.getIntent().getStringExtra("MATCH_QUICK_MESSAGE");
	}

	/**
	 * Example: with no feed and no popup extra this returns (null, 0); the pair is passed to every
	 * send as post id and popup time.
	 */
	public final Pair<String, Long> getPopupTimeInfo() {
		FeedModel feedModel = this.getFeedModel();
		String postId = feedModel != null ? feedModel.getPostId() : null;
		Long popupTime = this.getIntent().getLongExtra("PRIVATE_MESSAGE_POPUP_MILLIS", 0);
		return new Pair<>(postId, popupTime);
	}

	/**
	 * Hides the soft keyboard only when some view has focus and a window token, so it does nothing
	 * while the window is detached.
	 */
	public void hideKeyboard2() {
		if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// Official account that gets no anti-fraud tips and no input area
	public final boolean isSupportAccount() {
		return chatUser.userId().equals("YUZzqAXuczM");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * The keyboard is hidden before the picker covers root_layout. Its callbacks go through the
	 * static bridges: the camera request goes to the permission check, closing removes the
	 * fragment, and a picked item goes to compressAndSend.
	 */
	public final void openMediaPicker() {

		this.hideKeyboard2();
		MediaPickerFragmentModel fragmentModel = new MediaPickerFragmentModel(R.id.root_layout,
				MediaActionType.TakePhoto,
				false,
				true,
				false,
				null,
				CameraStartPosition.Chat,
				SensorPosition.MessageDetail, false);
		mediaPickerFragment = MediaPickerFragment.Companion.attachTo(this, new MediaPickerListenerAdapter() {
			@Override
			public void onStartCamera(@Nullable MediaPickerFragmentModel mediaPickerFragmentModel) {
				openCameraFromChat(ChatActivity.this);
			}

			@Override
			public void onClose() {
				removeMediaPickerFromChat(ChatActivity.this);
			}

			@Override
			public void onMediaPicked(@NotNull MediaPickerResult mediaPickerResult) {
				forwardMediaResult(ChatActivity.this, mediaPickerResult.getMediaDetailModel().getContentUri(), mediaPickerResult);
			}
		}, fragmentModel, R.anim.anim_activity_bottom_to_top, R.anim.anim_activity_top_to_bottom);
	}

	/**
	 * A grant opens CameraActivity with cameraRequestCode, whose result comes back to
	 * onActivityResult; a denial does nothing.
	 */
	public final void requestCameraPermission() {
		String CAMERA = "android.permission.CAMERA";
		permissionsHelper.requestPermissionsFromActivity(this, new String[]{CAMERA}, new String[]{CAMERA}, new EasyPermissionsHelper.PermissionsRequestListener() {
			@Override
			public void onGranted() {
				CameraActivity.Companion.start(ChatActivity.this, getCameraRequestCode(), new StartCameraModel(MediaActionType.TakePhoto, null, CameraStartPosition.Chat));
			}

			@Override
			public void onDenied() {

			}
		}, true, null);
	}

	/**
	 * Runs only once the adapter exists; it puts the quick message in the input box, sends it
	 * through the block check and then clears it.
	 */
	public final void restoreDraftText() {
		if (chatAdapter != null) {
			editText.setText(quickMessage);
			checkBlockAndSend();
			quickMessage = null;
		}
	}

	/**
	 * The text is trimmed; an empty result returns before anything changes. Otherwise the box is
	 * cleared, the feed tip may share the feed first, and a default tracking context stands in
	 * when the Intent has none.
	 */
	public final void sendTextMessage() {
		String text = editText.getText() == null ? "" : editText.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		editText.setText("");
		this.hideFeedMessageTip();
		Pair<String, Long> popupTimeInfo = this.getPopupTimeInfo();
		FKSensorContext context = (FKSensorContext) this.getIntent().getSerializableExtra(FKSensorContext.class.getSimpleName());
		if (context == null) {
			context = new FKSensorContext(SensorPosition.MessageDetail, SensorPosition.Unknown, SensorPosition.Message, SensorScene.Chat);
		}
		// A positive snap countdown sends the text as a rich message with that lifetime; zero or
		// less sends plain text.
		if (this.snapCountDownSeconds > 0) {
			chatPresenter.sendRichMessage(text, null, this.snapCountDownSeconds, popupTimeInfo.first, this.getSessionTitle(), context, popupTimeInfo.second, relationship);
		} else {
			chatPresenter.sendTextWithContext(text, popupTimeInfo.first, this.getSessionTitle(), context, popupTimeInfo.second, relationship);
		}
	}

	/**
	 * When the peer is blocked a dialog is shown and the typed text stays in the box; otherwise
	 * the text is sent.
	 */
	public final void checkBlockAndSend() {
		if (chatUser.getBlock()) {
			AlertDialogExtensionKt.createShow(AlertDialogExtension.INSTANCE.createBuilder(this).setMessage(R.string.you_blacklisted_the_other_person).setPositiveButton(R.string.confirm, null));
		} else {
			this.sendTextMessage();
		}
	}

	/**
	 * In card style with a feed, the feed is shared and the tip hidden before the first message;
	 * the flag keeps this to one share.
	 */
	public final void hideFeedMessageTip() {
		if (isCardStyle && feedTipVisible && this.getFeedModel() != null) {
			chatPresenter.shareFeed(this.getFeedModel());
			feedMessageTipLayout.setVisibility(View.GONE);
			feedTipVisible = false;
		}
	}


	/**
	 * On each capture it checks whether a received snap message is on screen and logs the capture
	 * under the snap label or the message-detail position.
	 */
	public final void registerScreenShotListener() {
		screenShotListener = FKScreenShotListener.Companion.newInstance(this);
		screenShotListener.setListener(new FKScreenShotListener.OnScreenShotListener() {
			@Override
			public void onScreenShot(@NonNull String path, boolean isScreenCast) {
				// Example: with first visible 3 and last visible 8 the loop checks rows 3 to 7;
				// the end is first clamped to the adapter count.
				int start = contentListView.getFirstVisiblePosition();
				int end = contentListView.getLastVisiblePosition();

				if (end > chatAdapter.getCount()) {
					end = chatAdapter.getCount();
				}

				// Whether a received snap message is on screen
				boolean updateStatus = false;
				for (int i = start; i < end; i++) {
					FKInboxMessage message = (FKInboxMessage) chatAdapter.getItem(i);
					if (message.isSnap() && !message.isMine()) {
						updateStatus = true;
						break;
					}
				}

				if (updateStatus) {
					SensorsLogScreenShot.INSTANCE.appScreenShot("阅后即焚", isScreenCast);
					// A received snap on screen also makes the presenter send its queued messages.
					chatPresenter.sendQueuedMessages();
				} else {
					SensorsLogScreenShot.INSTANCE.appScreenShot(SensorPosition.MessageDetail, isScreenCast);
				}

				// While the snap viewer is resumed, the open snap message id and the session id
				// are sent through sendWithExtra.
				if(unpackFragment != null && unpackFragment.isResumed()){
					String chatSessionId = getIntent().getStringExtra("CHAT_SESSION_ID");
					chatPresenter.sendWithExtra(chatUser.userId(), snapMessage.itemId, chatSessionId);
				}
			}

			// Screen recordings are logged with their start and end times against the
			// message-detail position.
			public void onScreenRecordEnd(long startTime, long endTime) {
				SensorsLogScreenShot.INSTANCE.screenRecordEnd(startTime, endTime, SensorPosition.MessageDetail, chatUserId, chatUser.userId());
			}
		});
	}

	/**
	 * Hides the keyboard and toggles the countdown timer view between visible and gone.
	 */
	public final void toggleExpressionLayout() {
		this.hideKeyboard2();
		if (chatCountDownTimerView.getVisibility() == View.GONE) {
			chatCountDownTimerView.setVisibility(View.VISIBLE);
		} else {
			chatCountDownTimerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only one timer is created. Each one-second tick shows tempSessionMillis and then subtracts
	 * 1000 from it, so the label follows this field rather than millisUntilFinished; at the end
	 * the title reads finished and the countdown is hidden.
	 */
	public final void startTempSessionTimer() {
		if (tempSessionTimer == null) {
			tempSessionTimerCountDownLayout.setVisibility(View.VISIBLE);
			tempSessionTimer = new CountDownTimer(tempSessionMillis, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					tempSessionTimerCountDownView.setText(formatCountDown(tempSessionMillis));
					tempSessionMillis -= 1000;
				}

				@Override
				public void onFinish() {
					tempSessionMillis = 0;
					tempSessionTimerTitleView.setText(R.string.have_finished);
					tempSessionTimerCountDownView.setVisibility(View.GONE);
				}
			}.start();
		}
	}

	/**
	 * Under one minute this returns a plural seconds string, for example 59999 ms gives 59
	 * seconds. Otherwise it returns hours and minutes with hours unwrapped: 3723000 ms gives 1
	 * hour and 62 % 60 = 2 minutes, shown as 01:02.
	 */
	public String formatCountDown(long millis) {
		if (millis < 60000L) {
			int seconds = (int) (millis / 1000L);
			return appContext.getResources().getQuantityString(R.plurals.second_for_temp_session, seconds, seconds);
		}

		int hours = (int) (millis / 3600000L);
		int minutes = (int) (millis / 60000L % 60);
		return String.format(Locale.CHINA, "%02d:%02d", hours, minutes);
	}

	@Override
	@OnClick({R.id.backView, R.id.chat_expression_view, R.id.open_photo_selector_view, R.id.feedBackButton, R.id.chatSendImage, R.id.alohaButton, R.id.chatProfileButton})
	public void onClick(View view) {
		// Every click turns off transcript scrolling so new rows do not pull the list to the end
		// during the action.
		contentListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_DISABLED);

		switch (view.getId()) {
			case R.id.backView:
				onBackPressed();
				break;
			case R.id.chat_expression_view:
				toggleExpressionLayout();
				break;
			case R.id.open_photo_selector_view:
				openMediaPicker();
				break;
			// Opens the feedback page from the cached constants and does nothing when they are not
			// cached yet.
			case R.id.feedBackButton: {
				ConstantsResult result = (ConstantsResult) LocalStore.INSTANCE.getConstantsResult().get();
				if (result != null) {
					UrlRouter.Companion.openUrl(this, result.getUrlModel().getUrlUserFeedBack(), new WebStyleViewModel());
				}
			}
			break;
			case R.id.chatSendImage:
				checkBlockAndSend();
				break;
			// Sends the aloha action only for a non-empty user id; the button hides when the
			// returned user reports aloha. The click is tracked right away, without waiting for
			// the response.
			case R.id.alohaButton:
				if (StringUtils.isNotEmpty(chatUser.userId())) {
					NetworkClient.INSTANCE.getUserService().alohaUser(chatUser.userId(), null, null, null, FollowPrefer.ChatDetail.getValue())
							.compose(new ResultDataHandler<>())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe((Consumer<UserMatchLikeResult>) obj -> {
								if (obj.getUser() != null) {
									Boolean isAloha = obj.getUser().getAloha();
									alohaButton.setVisibility(isAloha ? View.GONE : View.VISIBLE);
								}
							}, (Consumer<Throwable>) error -> ResultErrorHandler.Companion.getInstance().handle(error, this, null, null));

					SensorsLogMatch.INSTANCE.trackFollowAction(chatUser.userId(), "点击", SensorPosition.MessageDetail, sensorContext != null ? sensorContext.getSource() : SensorPosition.Unknown, null, null, null, SensorScene.Chat);

				}
				break;
			case R.id.chatProfileButton:
				showUserProfile(chatUser);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tells the push manager that a chat page is in front, for as long as the activity is
		// resumed.
		FKPushNotificationManager.Companion.setInChatPage(true);


		String chatSessionId = this.getIntent().getStringExtra("CHAT_SESSION_ID");
		// Both requests use the CHAT_SESSION_ID extra. The profile result toggles the aloha
		// button, the session result replaces chatUser with the first session's sender and redraws
		// the header, and both ignore errors.
		NetworkClient.INSTANCE.getUserService().getUserProfile(chatSessionId, false, null)
				.compose(new ResultDataHandler<>()).observeOn(AndroidSchedulers.mainThread())
				.subscribe((Consumer<ProfileResult>) i -> {
							if (i.getUser() != null) {
								alohaButton.setVisibility(i.getUser().getAloha() ? View.GONE : View.VISIBLE);
								Log.i("ChatUser", "sender sender.getAloha()" + chatUser.getAloha());
							}
						},
						(Consumer<Throwable>) error -> {
						});

		NetworkClient.INSTANCE.getInboxService().getSession(chatSessionId)
				.compose(new ResultDataHandler<>())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((Consumer<InboxSessionResult>) i -> {
							if (i.getList() != null && !CollectionUtils.isEmpty(i.getList())) {
								chatUser = ((InboxSessionModel) i.getList().get(0)).getSender();
								refreshHeader();
							}
							updateFeedTip(i);
						},
						(Consumer<Throwable>) error -> {
						});

		this.screenShotListener.startListen();
	}

	@Override
	public void onPause() {
		super.onPause();
		FKPushNotificationManager.Companion.setInChatPage(false);
		this.screenShotListener.stopListen();
	}

	/**
	 * Posts a sticky event with the snap seconds and the peer id, so a subscriber registered later
	 * still receives it.
	 */
	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().postSticky(new SaveSnapCountDownTimeEvent(snapCountDownSeconds, chatUser.userId()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The camera returns result code 1 with a MEDIA_PATH extra; the file becomes a picker
		// result and goes down the same compress and preview path as a picked photo.
		if (requestCode == cameraRequestCode && resultCode == 1) {
			String imagePath = data.getStringExtra("MEDIA_PATH");
			if (imagePath != null && !imagePath.isEmpty()) {
				Uri fileUri = UriExtension.INSTANCE.fileToUri(new File(imagePath));
				MediaDetailModel mediaModel = MediaDetailModel.Companion.createFromUri(fileUri, null);
				MediaPickerResult mediaPickerResult = new MediaPickerResult(mediaModel, true, null, null);
				compressAndSend(mediaPickerResult.getMediaDetailModel().getContentUri(), mediaPickerResult);
			}
		}
	}

	/**
	 * Overlays are closed first, in the order snap viewer, image preview, media picker, image
	 * viewer, with only the first visible one closed. With none open, card style slides out, and
	 * the plain style returns the session id and the message-source flag before finishing.
	 */
	@Override
	public void onBackPressed() {
		this.hideKeyboard2();
		if (unpackFragment != null && unpackFragment.isVisible()) {
			loadMoreMessages();
		} else if (previewImageFragment != null && previewImageFragment.isVisible()) {
			StatusBarUtilKt.setStatusBarStyle(this, false, 0);
			close();
		} else if (mediaPickerFragment != null && mediaPickerFragment.isVisible()) {
			removeMediaPickerFragment();
		} else if (checkImageFragment != null && checkImageFragment.isVisible()) {
			showLoading();
		} else {
			if (isCardStyle) {
				playSlideOutAnimation();
				StatusBarUtilKt.setStatusBarStyle(this, false, 0);

			} else {
				String chatSessionId = this.getIntent().getStringExtra("CHAT_SESSION_ID");
				Intent data = new Intent();
				data.putExtra("CHAT_SESSION_ID", chatSessionId);
				data.putExtra(sendSuccessExtraKey, sentFromMessageSource);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public void onRefresh() {
		// In card style a pull-down closes the chat instead of loading older messages.
		if (isCardStyle) {
			onBackPressed();
		} else {
			chatPresenter.loadMessages(chatUser, null, false);
		}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Undoes onCreate's registrations and cancels the animators and the temporary-session timer,
	 * so no callback touches the views after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		chatUserId = null;
		sessionReceiver.unregister(this);
		messageReceiver.unregister(this);
		chatPresenter.unregister();
		AppApplication.instance.setChattingUserId(null);

		if (slideInAnimator != null) {
			slideInAnimator.cancel();
			this.slideInAnimator = null;
		}

		if (slideOutAnimator != null) {
			slideOutAnimator.cancel();
			this.slideOutAnimator = null;
		}

		if (tempSessionTimer != null) {
			tempSessionTimer.cancel();
			this.tempSessionTimer = null;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * An empty box shows the photo button and hides send; any text shows send with a 10 dp right
	 * margin on the input, set on its existing layout params.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		int marginRight = 0;
		if (TextUtils.isEmpty(s)) {
			chatSendImage.setVisibility(View.GONE);
			openPhotoSelectorView.setVisibility(View.VISIBLE);
		} else {
			marginRight = ContextExtensionKt.dpToPx(AppApplication.instance, 10.0f);
			chatSendImage.setVisibility(View.VISIBLE);
			openPhotoSelectorView.setVisibility(View.GONE);
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
		layoutParams.rightMargin = marginRight;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Consumes long clicks on rows without acting; message menus come from updateMessageState.
		return true;
	}

	/**
	 * Removes the image preview if attached, with a slide-out animation and allowing state loss.
	 */
	@Override
	public void close() {
		if (previewImageFragment != null && previewImageFragment.isAdded()) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.anmi_left_in, R.anim.anmi_right_out);
			transaction.remove(previewImageFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Dragging the list turns off transcript scrolling and hides the keyboard and the timer view;
	 * touching down on the input pins the list to the end and opens the keyboard. It returns false
	 * so scrolling and cursor placement still run.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.content_listview:
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					contentListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_DISABLED);
					this.hideKeyboard2();
					chatCountDownTimerView.setVisibility(View.GONE);
				}
				break;
			case R.id.edit_text:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					contentListView.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					chatCountDownTimerView.setVisibility(View.GONE);

					ContextExtensionKt.showKeyboard(appContext, editText);
				}
				break;
		}


		return false;
	}

	/**
	 * Posted through EventBus and handled by onEvent; error holds the server code and message the
	 * text shown for one of those codes.
	 */
	public static class SendMessageErrorEvent {
		public int error;
		public String message;
	}

	/**
	 * Created and registered in onCreate, unregistered in onDestroy.
	 */
	public NewSessionBroadcastReceiver sessionReceiver;
	public NewMessageBroadcastReceiver messageReceiver;

	@NotNull
    @Override
    public SensorPosition getSensorPosition() {
        return SensorPosition.MessageDetail;
    }

	public static void forwardMediaResult(ChatActivity chatActivity, Uri uri, MediaPickerResult mediaPickerResult) {
		chatActivity.compressAndSend(uri, mediaPickerResult);
	}

	public static void showPreviewFromChat(ChatActivity chatActivity, MediaPickerResult mediaPickerResult, String str) {
		chatActivity.showPreviewImage(mediaPickerResult, str);
	}

	/**
	 * Ignores a null or empty uri. A progress dialog covers the work; the A/B flag picks
	 * ImageCompress or ImageResizeUtils, and each path hides the dialog and opens the preview with
	 * its output file, the resize path looking up the output by the uri string.
	 */
	public final void compressAndSend(Uri uri, MediaPickerResult mediaPickerResult) {
		if (uri != null && !uri.toString().isEmpty()) {
			showProgressDialog();
			if (DataTesterManager.INSTANCE.isImageCompressEnabled()) {
				ImageCompress.ImageCompressBuilder builder = ImageCompress.Companion.createBuilder(this);
				builder.load(uri);
				builder.setListener(new OnImageCompressListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(@NotNull ImageCompressOutPutModel data) {
						hideProgressDialog();
						File file = data.getFile();
						if (file != null) {
							showPreviewFromChat(ChatActivity.this, mediaPickerResult, file.getAbsolutePath());
						}
					}

					@Override
					public void onError(@NotNull String errorCode) {
						hideProgressDialog();
					}
				});

				builder.build();
			} else {
				String uri3 = uri.toString();
				List<String> uris = new ArrayList<>();
				uris.add(uri3);
				ImageResizeUtils.INSTANCE.imageResize(this, null, uris, result -> {
					hideProgressDialog();
					String path = result.get(uri3);
					showPreviewImage(mediaPickerResult, path);
					return null;
				}, () -> {
					hideProgressDialog();
					return null;
				}, null);
			}
		}
	}

	/**
	 * Returns without starting anything when the session or its sender is missing. Opens the plain
	 * style with the session's timers, the unread count and the session type, for a result
	 * delivered to requestCode.
	 */
	public static void startChatForResult(Activity activity, InboxSessionViewModel inboxModel, int unreadCount, int requestCode, boolean showUnreadCountOfOtherSession, String typeStr, FKSensorContext sensorContext) {

		if (inboxModel == null || inboxModel.getSender() == null) {
			return;
		}

		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra(User.Companion.getExtraKey(), inboxModel.getSender());
		intent.putExtra("TEMP_COUNT_DOWN_MILLIS_KEY", inboxModel.getTempCountdownMillis());
		intent.putExtra("SNAP_COUNT_DOWN_TIME_KEY", inboxModel.getSnapCountdownSeconds());
		intent.putExtra("UNREAD_COUNT_KEY", unreadCount);
		intent.putExtra("CHAT_SESSION_ID", inboxModel.getItemId());
		intent.putExtra("SHOW_UNREAD_COUNT_FOR_OTHER_SESSION", showUnreadCountOfOtherSession);
		intent.putExtra(FKSensorContext.class.getSimpleName(), sensorContext);
		intent.putExtra("INBOX_SESSION_TYPE", typeStr);

		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.anim_activity_common_start, R.anim.anim_activity_common_hide_by_start);
	}

	public static void startChatFromSession(Activity activity, InboxSessionViewModel inboxModel, boolean showUnreadCountOfOtherSession, FKSensorContext sensorContext) {
		// Starts the main screen first and then the chat, with unread count 0 and request code 0.
		MainActivity.Companion.start(activity, null, null);
		ChatActivity.startChatForResult(activity, inboxModel, 0, 0, showUnreadCountOfOtherSession, inboxModel.getType(), sensorContext);
	}

	/**
	 * Always opens card style. A quick message forces a snap countdown of 0; the window transition
	 * is disabled because the activity plays its own slide-in.
	 */
	public static void startChatWithFeed(Activity activity, InboxSessionViewModel inboxModel, FeedModel feedModel, Long popupTime, FKSensorContext sensorContext, SerializableContext context, String quickMessage) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra(FeedModel.class.getName(), feedModel);
		intent.putExtra(User.Companion.getExtraKey(), inboxModel.getSender());
		intent.putExtra("PRIVATE_MESSAGE_POPUP_MILLIS", popupTime);
		intent.putExtra("TEMP_COUNT_DOWN_MILLIS_KEY", inboxModel.getTempCountdownMillis());
		if (quickMessage != null) {
			intent.putExtra("SNAP_COUNT_DOWN_TIME_KEY", 0);
		} else {
			intent.putExtra("SNAP_COUNT_DOWN_TIME_KEY", inboxModel.getSnapCountdownSeconds());
		}

		intent.putExtra("UNREAD_COUNT_KEY", 0);
		intent.putExtra("START_ACTIVITY_IS_CARD_STYLE", true);
		intent.putExtra("SHOW_UNREAD_COUNT_FOR_OTHER_SESSION", false);
		intent.putExtra("CHAT_SESSION_ID", inboxModel.getItemId());
		intent.putExtra("INBOX_SESSION_TYPE", inboxModel.getType());
		intent.putExtra(FKSensorContext.class.getSimpleName(), sensorContext);
		intent.putExtra(SerializableContext.class.getSimpleName(), context);
		intent.putExtra("MATCH_QUICK_MESSAGE", quickMessage);

		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
	}

	/**
	 * One error code shows the limited-account layout and another an alert with the server
	 * message, each posted to the input so it runs after the keyboard hides; other codes only hide
	 * the keyboard.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SendMessageErrorEvent event) {
		this.hideKeyboard2();
		if (event.error == 200666) {
			this.editText.post(() -> new LimitedAccountLayout(this).show());
		} else if (event.error == 200706) {
			this.editText.post(() -> showAlertMessage(event.message));
		}
	}

	public final void showAlertMessage(String str) {
		AlertDialogExtensionKt.createShow(AlertDialogExtension.INSTANCE.createBuilder(this).setMessage(str).setPositiveButton(R.string.confirm, (dialog, which) -> {
		}));
	}

	/**
	 * If the destroyed message is the open snap, the snap viewer is removed first; in every case
	 * the presenter refreshes that message.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SnapMessageDestroyEvent event) {
		if (chatPresenter != null) {
			if (snapMessage != null && snapMessage.getItemId().equals(event.getMessageId())) {
				loadMoreMessages();
			}
			chatPresenter.refreshMessageById(event.getMessageId());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(InboxMessageReadEvent event) {
		if (chatPresenter != null) {
			chatPresenter.deleteMessages(event.getMessageIds());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(InboxMessageCancelEvent event) {
		if (chatPresenter != null) {
			if (snapMessage != null && snapMessage.getItemId().equals(event.getMessageId())) {
				loadMoreMessages();
			}
			chatPresenter.refreshMessageById(event.getMessageId());
		}
	}

	@Override
	public void onNewSession(Intent intent) {
		// Hands the pushed message id to the presenter.
		chatPresenter.sendTextMessage(intent.getStringExtra("notification.messageId"));
	}

	@Override
	public void onNewMessage(Intent intent) {
		// A missing count arrives as 0 and leaves the label unchanged.
		updateUnreadCount(intent.getIntExtra("NEW_MESSAGE_COUNT", 0));
	}

	/**
	 * Shows the count only when the SHOW_UNREAD_COUNT_FOR_OTHER_SESSION extra allows it,
	 * defaulting to allowed; otherwise the back label is blanked.
	 */
	public final void updateUnreadCount(int count) {
		if (count != 0) {
			if (this.getIntent().getBooleanExtra("SHOW_UNREAD_COUNT_FOR_OTHER_SESSION", true)) {
				backView.setText(getString(R.string.chat_count, FormatCountExtensionKt.formatCount(count)));
			} else {
				backView.setText("");
			}
		}
	}

	@Override
	public void showEmptyState() {
		contentListView.smoothScrollToPosition(contentListView.getBottom());
	}

	/**
	 * Removes the image viewer with a fade when attached; onBackPressed also uses it to close that
	 * viewer.
	 */
	@Override
	public void showLoading() {
		if (checkImageFragment != null && checkImageFragment.isAdded()) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(0, R.anim.alpha_out);
			transaction.remove(checkImageFragment).commit();
		}
	}

	/**
	 * Fills the list with the presenter's current messages and makes the list visible; the
	 * slide-in calls it once the adapter exists.
	 */
	@Override
	public void hideLoading() {
		this.addMessages(chatPresenter.messageService.getList());
		contentListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadMoreMessages() {
		if (unpackFragment != null && unpackFragment.isResumed()) {
			FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
			transition.remove(unpackFragment).commit();
		}
	}

	@Override
	public boolean isVisible() {
		// The presenter treats the view as usable until the activity is finishing.
		return !isFinishing();
	}

	@Override
	public void showKeyboard() {
		if (snapMessage != null) {
			chatPresenter.downloadSnapImage((FKInboxMessageSnapImage) snapMessage);
		}
	}

	@Override
	public void clearMessages() {
		if (chatUserId != null) {
			ContactSessionService.Companion.getInstance().markSessionRead(this, chatUserId, null);
			if (sensorContext != null && sensorContext.getSource() == SensorPosition.Message) {
				sentFromMessageSource = true;
			}
		}
	}

	@Override
	public void scrollToBottom() {
		// Both this and refreshMessages only end the pull-refresh indicator.
		contentListView.stopRefresh();
	}

	@Override
	public void refreshMessages() {
		contentListView.stopRefresh();
	}

	@Override
	public void hideKeyboard() {
		int position = contentListView.getHeaderViewsCount() + chatAdapter.getCount();
		if (position > 0) {
			contentListView.setSelection(position - 1);
		}
	}

	@Override
	public void addMessages(List<FKInboxMessage> result) {
		BaseAdapter baseAdapter = (BaseAdapter) chatAdapter;
		if (baseAdapter == null) {
			// With 21 or more messages in card style, a header row is added before the adapter is
			// set; tapping it opens the full chat, using a fresh unmatched session model when none
			// is cached for this user.
			if (isCardStyle && result != null && result.size() >= 21) {
				FrameLayout frameLayout = new ShowCompleteDialogLayout(appContext);
				contentListView.addHeaderView(frameLayout);
				frameLayout.setOnClickListener(view -> {
					FKSensorContext sensorContext = new FKSensorContext(
							SensorPosition.MessageDetail,
							SensorPosition.Message, SensorPosition.Message, SensorScene.Chat
					);
					InboxSessionViewModel model = ContactSessionService.Companion.getInstance().getSession(chatUser.userId());
					if (model == null) {
						model = new InboxSessionViewModel(new InboxSessionModel(
								chatUser.userId(), System.currentTimeMillis(), 0,
								chatUser, null, null,
								null, InboxSessionType.InboxSession.getType(),
								null, null,
								false));
					}
					ChatActivity.startChatFromSession(this, model, false, sensorContext);
				});
			}
			chatAdapter = new ChatAdapter(this, this, result, isCardStyle);
			contentListView.setAdapter((BaseAdapter) chatAdapter);
		} else {
			baseAdapter.notifyDataSetChanged();
		}
		// An empty history hides the list; a pending quick message is sent 500 ms later through
		// restoreDraftText.
		if (chatAdapter.isEmpty()) {
			contentListView.setVisibility(View.GONE);
		}
		if (quickMessage != null) {
			contentListView.postDelayed(this::restoreDraftText, 500);
		}
	}

	@Override
	public void addMessage(FKInboxMessage item) {
		// Snap text is read directly through the presenter; any other message goes to
		// openSnapMessage, which acts only on snap images.
		if (item instanceof FKInboxMessageSnapText) {
			openSnapText((FKInboxMessageSnapText) item);
		} else {
			openSnapMessage(item);
		}
	}

	@Override
	public void removeMessageAt(int index) {
		contentListView.setSelection(index);
	}

	@Override
	public void updateMessageAt(FKInboxMessage message, int index) {
		// The child index subtracts the first visible position and adds the header count: index 10
		// with first visible 7 and 1 header gives child 4. An off-screen row is processed at once.
		final View view = contentListView.getChildAt(index - contentListView.getFirstVisiblePosition() + contentListView.getHeaderViewsCount());
		if (view == null) {
			chatPresenter.processMessage(message);
			return;
		}
		// Over 200 ms the row fades and shrinks as value runs from 1 to 0; at 0 the presenter
		// processes the message and the row gets its full height and opacity back for reuse.
		ValueAnimator anim = ValueAnimator.ofFloat(1f).setDuration(200);
		anim.start();
		final int originalHeight = view.getMeasuredHeight();
		anim.addUpdateListener(e -> {
			float value = 1f - (float) e.getAnimatedValue();
			view.setAlpha(value);
			view.getLayoutParams().height = (int) (originalHeight * value);
			view.invalidate();
			view.requestLayout();
			if (value == 0f) {
				chatPresenter.processMessage(message);
				view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				view.setAlpha(1f);
			}
		});
	}

	@Override
	public void saveBitmap(Bitmap image, String messageId) {
		if (unpackFragment != null && unpackFragment.isVisible() && image != null && StringUtils.equals(messageId, snapMessage.getItemId())) {
			unpackFragment.showUnpackedImage(image);
		}
	}

	@Override
	public void showImageMessage(FKInboxMessageImage message) {
		this.hideKeyboard2();
		if (checkImageFragment == null) {
			checkImageFragment = new CheckImageFragment();
		} else if (checkImageFragment.isRemoving()) {
			return;
		}
		checkImageFragment.setMessage(message);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.alpha_in, 0);
		transaction.add(R.id.root_layout, checkImageFragment).commit();
	}

	@Override
	public FKInboxMessage getLastMessage() {
		return snapMessage;
	}

	@Override
	public void deleteMessage(FKInboxMessage message) {
		chatPresenter.resendMessage(message);
	}

	@Override
	public void showUserProfile(User user) {

		SensorScene sensorScene = null;
		FKSensorContext sensorContext = (FKSensorContext) this.getIntent().getSerializableExtra(FKSensorContext.class.getSimpleName());
		if (sensorContext != null) {
			sensorScene = sensorContext.getScene();
		}

		ProfileSensorContext viewProfileSensorContext = new ProfileSensorContext(ViewProfilePrefer.ChatToProfile.getValue(), null, user.getMe(), SensorPosition.MessageDetail, sensorContext != null ? sensorContext.getSource() : SensorPosition.Unknown, sensorScene, null);

		UserProfileActivity.Companion.start(this, user, viewProfileSensorContext, false, null);
	}

	@Override
	public void sendPost(MessagePostModel message) {
		FKSensorContext sensorContext = (FKSensorContext) this.getIntent().getSerializableExtra(FKSensorContext.class.getSimpleName());

		NetworkClient.INSTANCE.getFeedService().getPost(message.getId())
				.compose(new ResultDataHandler<>())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((Consumer<ListResult>) obj -> {
					if (obj.getList() != null && CollectionUtils.isNotEmpty(obj.getList())) {
						SensorScene sensorScene = null;
						if (sensorContext != null) {
							sensorScene = sensorContext.getScene();
						}

						FeedSensorContext fedSensorContext = new FeedSensorContext(
								SensorPosition.FeedDetail,
								SensorPosition.MessageDetail,
								SensorPosition.Unknown,
								sensorScene);
						FeedDetailActivity.Companion.start(this, (FeedModel) obj.getList().get(0), false, fedSensorContext, false, false, null);
					}

				}, (Consumer<Throwable>) error -> ResultErrorHandler.Companion.getInstance().handle(error, null, null, null));
	}

	@Override
	public void sendTextMessage(String message) {
		if (snapMessage instanceof FKInboxMessageSnapImage) {
			String fileName = ((FKInboxMessageSnapImage) snapMessage).getImageLarge().getSnapUrl();
			if (unpackFragment != null && unpackFragment.isVisible() && StringUtils.equals(message, fileName)) {
				unpackFragment.showHoldToCheck();
			}
		}
	}

	@Override
	public void showErrorMessage(int code, String messageId) {
		if (snapMessage instanceof FKInboxMessageSnapImage) {
			String currentSnapFileId = ((FKInboxMessageSnapImage) snapMessage).getImageLarge().getSnapUrl();
			if (unpackFragment != null && unpackFragment.isVisible() && StringUtils.equals(messageId, currentSnapFileId)) {
				unpackFragment.setUnpackProgress(code);
			}
		}
	}

	@Override
	public void showTip(String url) {
		UrlRouter.Companion.openUrl(this, url, new WebStyleViewModel());
	}

	/**
	 * Example: a message created 90 s ago is inside the 120000 ms window; one created 130 s ago is
	 * not.
	 */
	public final boolean isWithinRecallWindow(FKInboxMessage message) {
		return System.currentTimeMillis() - message.getCreateTimeMillis() < 120000L;
	}

	@Override
	public void openAlbum() {
		if (snapMessage != null) {
			chatPresenter.showSnapImage((FKInboxMessageSnapImage) snapMessage);
		}
	}

	@Override
	public void openCamera() {
		editText.setText("");
	}

	@Override
	public void resendMessage(FKInboxMessage message) {
		Pair<String, Long> popupTimeInfo = this.getPopupTimeInfo();
		FKSensorContext context = (FKSensorContext) this.getIntent().getSerializableExtra(FKSensorContext.class.getSimpleName());
		if (context == null) {
			context = new FKSensorContext(SensorPosition.MessageDetail, SensorPosition.Unknown, SensorPosition.Message, SensorScene.Chat);
		}
		chatPresenter.sendReplyMessage(message, popupTimeInfo.first, this.getSessionTitle(), context, popupTimeInfo.second, relationship);
	}

	@Override
	public void updateMessageState(FKInboxMessage message, boolean recalled) {
		if (recalled && BooleanUtils.isTrue(message.isMine())) {
			return;
		}
		final List<String> list = new ArrayList<>();
		if (message instanceof FKInboxMessageText) {
			if (!message.isSnap() || message.isMine()) {
				list.add(getString(R.string.copy));
			} else {
				return;
			}
		}

		if (message.isMine() && (isWithinRecallWindow(message) || message.isSnap())) {
			if (message.isSnap()) {
				list.add(getString(R.string.destroy));
			} else {
				list.add(getString(R.string.revocation));
			}
		}

		if (!message.isSnap()) {
			list.add(getString(R.string.delete));
		}
		if (!message.isSnap() && BooleanUtils.isFalse(message.isMine())) {
			list.add(getString(R.string.report));
		}

		// An empty list shows no dialog at all.
		if (CollectionUtils.isEmpty(list)) {
			return;
		}

		String[] items = new String[list.size()];
		list.toArray(items);
		AlertDialogExtension.INSTANCE.createBuilder(this)
				.setItems(items, (dialog, which) -> {
					// The tapped label is matched back against the resource strings, so every
					// label must stay distinct.
					String option = list.get(which);
					if (getString(R.string.copy).equals(option)) {
						copyMessageText(message);
					} else if (getString(R.string.revocation).equals(option) || getString(R.string.destroy).equals(option)) {
						recallOrDestroyMessage(message);
					} else if (getString(R.string.delete).equals(option)) {
						chatPresenter.removeMessageItem(message, chatUser.userId());
					} else if (getString(R.string.report).equals(option)) {
						UrlRouter.Companion.openUrl(this, ReportHelper.INSTANCE.buildReportUrl(message.getReportData(), SensorPosition.MessageDetail, chatUser.userId()), null);
					}
				}).show();
	}

	public final void recallOrDestroyMessage(FKInboxMessage message) {
		// Only the sender's own messages are passed to the presenter for removal.
		if (message.isMine()) {
			chatPresenter.removeMessage(message);
		}
	}

	public final void copyMessageText(FKInboxMessage message) {
		// Only text messages reach the clipboard; other types are ignored.
		if (message instanceof FKInboxMessageText) {
			FKInboxMessageText messageText = (FKInboxMessageText) message;
			ClipData clip = ClipData.newPlainText("copy", messageText.getText());
			clipboardManager.setPrimaryClip(clip);
		}
	}

	/**
	 * Logs the chosen photo and adds a fresh preview fragment for the file each time.
	 */
	public final void showPreviewImage(MediaPickerResult mpr, String filePath) {
		SensorsLogMediaPicker.INSTANCE.trackChoosePhoto(mpr.getPosition(), mpr.getMediaDetailModel().getMimeType(), SensorPosition.MessageDetail, 1, null);
		previewImageFragment = PreviewImageFragment.newInstance(filePath);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.anmi_left_in, 0, 0, R.anim.anmi_right_out);
		transaction.add(R.id.root_layout, previewImageFragment).commitAllowingStateLoss();
	}

	/**
	 * A confirmed dialog sends anyway through sendMessageWithoutWarning; the negative button only
	 * closes it.
	 */
	public final void showScreenshotRiskWarning(int count, String filePath) {

		AlertDialogExtensionKt.createShow(AlertDialogExtension.INSTANCE.createBuilder(this)
				.setTitle(R.string.screenshot_risk_warning_title)
				.setMessage(R.string.screenshot_risk_warning_description)
				.setPositiveButton(R.string.still_send, (dialogInterface, i) -> {
					sendMessageWithoutWarning(count, filePath);
				}).setNegativeButton(R.string.do_not_send, null));
	}

	/**
	 * Sends the image with count as its snap seconds, then closes the picker and the preview, so
	 * both are gone after one send.
	 */
	public final void sendMessageWithoutWarning(int count, String filePath) {
		this.hideFeedMessageTip();
		Pair<String, Long> popupTimeInfo = this.getPopupTimeInfo();
		FKSensorContext context = (FKSensorContext) this.getIntent().getSerializableExtra(FKSensorContext.class.getSimpleName());
		if (context == null) {
			context = new FKSensorContext(SensorPosition.MessageDetail, SensorPosition.Unknown, SensorPosition.Message, SensorScene.Chat);
		}
		chatPresenter.sendTypedMessage(filePath, count, popupTimeInfo.first, this.getSessionTitle(), context, popupTimeInfo.second, relationship);
		removeMediaPickerFragment();
		close();
	}

	@Override
	public void sendPreviewImage(int second, String filePath) {
		if (second > 0 && chatUser.getSnapCapture() != null && chatUser.getSnapCapture()) {
			showScreenshotRiskWarning(second, filePath);
		} else {
			sendMessageWithoutWarning(second, filePath);
		}
	}

	public void openSnapText(FKInboxMessageSnapText message) {
		// Marks the text as the open snap before the presenter reads it, so later events can match
		// its id.
		snapMessage = message;
		chatPresenter.readSnapText(message);
	}

	public final void openSnapMessage(FKInboxMessage item) {
		// A viewer fragment is created when needed, but it is added, on the back stack, only for
		// snap image messages; other messages just hide the keyboard.
		this.hideKeyboard2();
		if (unpackFragment == null) {
			unpackFragment = new UnpackMessageFragment();
		}
		if (item.isSnap() && "inboxMessageSnapImage".equals(item.getType())) {
			snapMessage = item;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.root_layout, unpackFragment).addToBackStack(null).commit();
		}
	}

	public final void updateFeedTip(InboxSessionResult result) {
		// Shown only in card style with a feed while the tip flag holds. A null privilege hides it
		// again, true shows the both-parties notice and false shows the message-limit notice.
		if (isCardStyle && this.getFeedModel() != null && feedTipVisible) {
			feedMessageTipLayout.setVisibility(View.VISIBLE);

			messageOfFeedImageView.loadImage(this.getFeedModel().getImageListFirst(), null, null);

			if (result.getHasPrivilege() == null) {
				feedMessageTipLayout.setVisibility(View.GONE);

			} else if (result.getHasPrivilege() == true) {
				privateMessageTipTextView.setText(R.string.message_visible_only_both_parties);
				privateMessageTipTextView.setVisibility(View.VISIBLE);

			} else {
				privateMessageTipTextView.setText(R.string.private_message_count_limit);
				privateMessageTipTextView.setVisibility(View.VISIBLE);
			}

		} else {
			feedMessageTipLayout.setVisibility(View.GONE);
		}
	}
}
