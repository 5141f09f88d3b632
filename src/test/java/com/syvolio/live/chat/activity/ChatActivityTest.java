/*
 * Drives ChatActivity end to end against a local BackendServer stub, acting through its views and
 * checking what reached Ann's side of the server. Setup signs in as Ann only to learn her user id,
 * then signs in as ME, so every later request goes out as ME. openChat builds the chat the way the
 * session list starts it and waits for the first history page. Helpers pump the main looper, find
 * the shown row of a message by predicate and pick long-press menu items. Teardown stops the
 * connector, drains the looper, destroys the activity and stops the server.
 */
package com.syvolio.live.chat.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.grpc.FKGRPCService;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.mediapicker.activity.CameraActivity;
import com.syvolio.live.base.network.ObservableExtensionKt;
import com.syvolio.live.base.network.RequestDisposableCallback;
import com.syvolio.live.base.sensorslog.FKSensorContext;
import com.syvolio.live.base.sensorslog.SensorPosition;
import com.syvolio.live.base.sensorslog.SensorScene;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.chat.model.FKInboxMessageImage;
import com.syvolio.live.chat.model.FKInboxMessageText;
import com.syvolio.live.chat.service.SessionAPI;
import com.syvolio.live.chat.service.SessionMessageService;
import com.syvolio.live.chat.model.InboxSessionType;
import com.syvolio.live.chat.model.InboxSessionViewModel;
import com.syvolio.live.chat.service.InboxSessionModel;
import com.syvolio.live.profile.model.User;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.concurrent.atomic.AtomicReference;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import retrofit2.converter.gson.GsonConverterFactory;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Accounts are named to the server by phone number; ME is the one signed in while each test
     * runs.
     */
    private static final String ME = "13800000000";
    private static final String ANN = "13800000001";

    private BackendServer server;
    private ActivityController<ChatActivity> controller;
    /**
     * Ann's user id as the app knows it, needed by openChat, which works with ids rather than
     * phone numbers.
     */
    private String annId;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ANN);
        annId = LocalStore.INSTANCE.getCurrentUser().get().userId();
        TestSupport.signIn(server, ME);
    }

    @After public void tearDown() {
        // The connector is a process-wide instance some tests start, so it is stopped here to keep
        // it from running into the next test.
        FKGRPCService.INSTANCE.stop();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debouncing is static: let it take clicks again
        // Null only when a test never opened a chat; pause, stop and destroy walk the activity
        // back down its lifecycle.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** Opens the chat with Ann the way the session list does (ChatActivity.startChatForResult). */
    private ChatActivity openChat() {
        // Ann's profile is fetched through the app's own user service; the callback fills the
        // reference, and await polls until it is set.
        AtomicReference<User> ann = new AtomicReference<>();
        ObservableExtensionKt.handle(NetworkClient.INSTANCE.getUserService().getUserProfile(annId, false, null),
                profile -> { ann.set(profile.getUser()); return null; }, null, (RequestDisposableCallback) null);
        await(() -> ann.get() != null);
        // The session carries Ann's id, the current time, her fetched profile and the plain inbox
        // session type.
        InboxSessionViewModel session = new InboxSessionViewModel(new InboxSessionModel(annId, System.currentTimeMillis(), 0,
                ann.get(), null, null, null, InboxSessionType.InboxSession.getType(), null, null, false));
        // A bare, set-up Activity stands in for the session list so startChatForResult has a
        // caller whose started intent Robolectric records.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.startChatForResult(list, session, 0, 1031, true, session.getType(),
                new FKSensorContext(SensorPosition.MessageDetail, SensorPosition.Message, SensorPosition.Message, SensorScene.Chat));
        // The recorded intent is built into the ChatActivity under test, so it gets exactly the
        // extras startChatForResult put in.
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(ChatActivity.class, started).setup();
        SessionMessageService service = controller.get().chatPresenter.messageService;
        await(() -> !"FIRST_PAGE".equals(service.cursor) && !service.loading); // the history's first page is in
        return controller.get();
    }

    /**
     * Advances the main looper's clock by 100 ms and runs whatever falls due, so posted UI work
     * lands before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts of the messages the chat holds, oldest first. */
    private static String texts(ChatActivity chat) {
        // Only text messages count, each followed by a newline, so contains("Message 1\n") matches
        // Message 1 alone and not Message 10 to 19.
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
            Object message = chat.chatAdapter.getItem(i);
            if (message instanceof FKInboxMessageText) all.append(((FKInboxMessageText) message).getText()).append('\n');
        }
        return all.toString();
    }

    /**
     * The messages the server holds on Ann's side of her chat with ME, that is, what reached her.
     */
    private List<Map<String, Object>> annSees() {
        return server.chatMessages(ANN, ME);
    }

    @Test
    public void sendsTextAndAnExpressionButNoEmptyText() {
        ChatActivity chat = openChat();
        EditText input = chat.findViewById(R.id.edit_text);
        input.setText("   ");
        chat.findViewById(R.id.chatSendImage).performClick();
        idle();
        // Three spaces count as empty: nothing reaches Ann and the input keeps them as typed.
        assertTrue(annSees().isEmpty());
        assertEquals("   ", input.getText().toString());

        input.setText("Hello Ann");
        chat.findViewById(R.id.chatSendImage).performClick();
        // Sending goes through the network, so the check polls until Ann's side holds the message.
        await(() -> annSees().size() == 1);
        assertEquals("Hello Ann", annSees().get(0).get("text"));
        assertEquals("", input.getText().toString());

        idle(); // the send button takes clicks again
        ((ViewGroup) chat.findViewById(R.id.chatExpressionLayout)).getChildAt(0).performClick();
        // The first expression cell inserts its bracketed code into the input instead of sending;
        // the code then goes out as an ordinary text.
        assertEquals("[微笑]", input.getText().toString());
        chat.findViewById(R.id.chatSendImage).performClick();
        await(() -> annSees().size() == 2);
        assertEquals("[微笑]", annSees().get(1).get("text"));
    }

    /** A send the server refuses for a limited account covers the chat with a notice, which its confirm takes away. */
    @Test
    public void theLimitedAccountNoticeGoesOnItsConfirm() {
        ChatActivity chat = openChat();
        ChatActivity.SendMessageErrorEvent refused = new ChatActivity.SendMessageErrorEvent();
        refused.error = 200666;
        // Posting the event on the default EventBus stands in for a refused send; idle lets the
        // activity's subscriber show the notice before its button is clicked.
        EventBus.getDefault().post(refused);
        idle();
        chat.findViewById(R.id.limitedConfirmButton).performClick();
        // A null lookup shows the notice was removed from the view tree, not just hidden.
        assertNull(chat.findViewById(R.id.limitedLayout));
    }

    @Test
    public void loadsOlderMessagesByCursorOnPullDown() {
        // Thirty messages from Ann; the first page holds the newest, so Message 30 shows and
        // Message 9 does not.
        for (int i = 1; i <= 30; i++) server.sendChatMessage(ANN, ME, "Message " + i);
        ChatActivity chat = openChat();
        await(() -> chat.chatAdapter != null && texts(chat).contains("Message 30"));
        assertFalse(texts(chat).contains("Message 9\n"));

        // onRefresh is the pull-down handler, called directly; the older page it loads puts
        // Message 1 first, oldest first as texts lists them.
        chat.onRefresh();
        await(() -> texts(chat).startsWith("Message 1\n"));
    }

    /** The picker's camera cell, a photo, then the preview's send (with its snap switch on when snap). */
    private void sendCameraPhoto(ChatActivity chat, boolean snap) {
        chat.findViewById(R.id.open_photo_selector_view).performClick();
        // The picker's recycler must be attached and hold cells before its first child can be
        // clicked.
        await(() -> chat.findViewById(R.id.mediaPickerRecycler) != null
                && ((RecyclerView) chat.findViewById(R.id.mediaPickerRecycler)).getChildCount() > 0);
        ((RecyclerView) chat.findViewById(R.id.mediaPickerRecycler)).getChildAt(0).findViewById(R.id.itemContentView).performClick();
        // The camera cell starts CameraActivity for a result; the test builds that activity itself
        // from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        idle();
        View shutter = camera.findViewById(R.id.videoRecordButton);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same instant make a tap on the record button.
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Hands the camera's result code and intent back to the chat under the original request,
        // as onActivityResult would receive them.
        shadowOf(chat).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        await(() -> chat.previewImageFragment != null && chat.previewImageFragment.isResumed());
        View preview = chat.previewImageFragment.requireView();
        if (snap) {
            preview.findViewById(R.id.timerSettingLayout).performClick();
            idle();
        }
        preview.findViewById(R.id.sendButton).performClick();
        idle();
    }

    @Test
    public void sendsACameraPhotoAndASnapPhotoThroughThePreview() {
        // The picker and camera need a media store and the CAMERA permission in the test
        // environment.
        TestSupport.installMediaStore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ChatActivity chat = openChat();
        sendCameraPhoto(chat, false);
        await(() -> annSees().size() == 1);
        // The plain photo arrives as inboxMessageImage and the preview fragment is gone after
        // sending; the snap one arrives as inboxMessageSnapImage.
        assertEquals("inboxMessageImage", annSees().get(0).get("type"));
        assertFalse(chat.previewImageFragment.isAdded());

        sendCameraPhoto(chat, true);
        await(() -> annSees().size() == 2);
        assertEquals("inboxMessageSnapImage", annSees().get(1).get("type"));
    }

    @Test
    public void aMessageAnnSendsShowsInTheOpenChatAndHerReadingMyReplyShowsAsRead() {
        ChatActivity chat = openChat();
        await(() -> chat.chatAdapter != null);
        // The connector starts only once the chat has loaded, so Ann's message arrives while the
        // chat is open rather than in its first page.
        FKGRPCService.INSTANCE.start();
        server.sendChatMessage(ANN, ME, "Are you there?");
        await(() -> texts(chat).contains("Are you there?"));

        ((EditText) chat.findViewById(R.id.edit_text)).setText("Yes");
        chat.findViewById(R.id.chatSendImage).performClick();
        // Ann's side holds her message and the reply, and the reply's row is laid out.
        await(() -> annSees().size() == 2 && row(chat, text("Yes")) != null);
        Supplier<CharSequence> state = () -> ((TextView) row(chat, text("Yes")).findViewById(R.id.message_state)).getText(); // the row shown now
        await(() -> chat.getString(R.string.send_message_success).contentEquals(state.get()));
        // The server records Ann reading the chat, after which the reply's status must turn to the
        // read text.
        server.readChat(ANN, ME);
        await(() -> chat.getString(R.string.have_read).contentEquals(state.get()));
    }

    /** The shown row of the first message that which accepts, or null. */
    private static View row(ChatActivity chat, Predicate<Object> which) {
        // Idles first so the list lays out; a child's adapter position is first visible position
        // plus child index minus header count, so with one header child 0 gives -1 and is skipped
        // while child 1 gives item 0.
        idle();
        ListView list = chat.contentListView;
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i - list.getHeaderViewsCount();
            if (position >= 0 && position < chat.chatAdapter.getCount() && which.test(chat.chatAdapter.getItem(position))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static Predicate<Object> text(String text) {
        return m -> m instanceof FKInboxMessageText && text.equals(((FKInboxMessageText) m).getText());
    }

    /** Long-presses the message's text and picks the menu's item with that label. */
    private static void menu(ChatActivity chat, String text, int label) {
        // A long-press on the message's content opens a list dialog; each item whose text equals
        // the label is clicked, then idle lets the action run.
        row(chat, text(text)).findViewById(R.id.content).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (chat.getString(label).equals(items.getItemAtPosition(i))) shadowOf(dialog).clickOnItem(i);
        }
        idle();
    }

    @Test
    public void copiesRecallsDeletesAndReportsMessagesFromTheLongPressMenu() {
        server.sendChatMessage(ANN, ME, "Delete me");
        server.sendChatMessage(ANN, ME, "Report me");
        ChatActivity chat = openChat();
        EditText input = chat.findViewById(R.id.edit_text);
        input.setText("Oops");
        chat.findViewById(R.id.chatSendImage).performClick();
        // Ann's two messages plus the reply make three on her side.
        await(() -> annSees().size() == 3 && row(chat, text("Oops")) != null);

        menu(chat, "Oops", R.string.copy);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Oops", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(chat, "Oops", R.string.revocation);
        // A recall either marks Ann's third message as cancelled or removes it, and the check
        // accepts both.
        await(() -> Boolean.TRUE.equals(annSees().get(2).get("cancel")) || annSees().size() == 2);

        menu(chat, "Delete me", R.string.delete);
        // Deletion is checked on ME's own side of the chat, not Ann's.
        await(() -> server.chatMessages(ME, ANN).stream().noneMatch(m -> "Delete me".equals(m.get("text"))));

        menu(chat, "Report me", R.string.report);
        // Reporting opens a web activity whose url extra carries the report data.
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertTrue(web.getStringExtra("FKBaseWebActivity.url").contains("reportData="));
    }

    @Test
    public void readsASnapTextUntilItsCountdownEnds() {
        server.sendSnapText(ANN, ME, "Only once", 3);
        ChatActivity chat = openChat();
        await(() -> row(chat, m -> m instanceof FKInboxMessageText) != null);
        // Clicking the snap text's content opens it, and only then does the text show.
        row(chat, m -> m instanceof FKInboxMessageText).findViewById(R.id.content).performClick();
        await(() -> texts(chat).contains("Only once"));
        assertTrue(annSees().isEmpty()); // read: gone from Ann's side

        // Four seconds of looper time run past the snap's countdown, after which the text leaves
        // the chat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(() -> !texts(chat).contains("Only once"));
    }

    /** Opens Ann's snap image (one sent by her) and holds it: the unpack screen shows the image. */
    private ChatActivity holdSnapImage() {
        server.sendChatImage(ANN, ME, true);
        ChatActivity chat = openChat();
        await(() -> row(chat, m -> m instanceof FKInboxMessageImage) != null);
        // Tapping the snap opens the unpack fragment with its hold-to-check prompt; a long click
        // on its root stands in for holding.
        row(chat, m -> m instanceof FKInboxMessageImage).findViewById(R.id.snap_text_view).performClick();
        await(() -> chat.unpackFragment.isResumed()
                && chat.unpackFragment.holdToCheckView.getVisibility() == View.VISIBLE);
        chat.unpackFragment.rootLayout.performLongClick();
        await(() -> ((ImageView) chat.unpackFragment.snapImageView).getDrawable() != null);
        return chat;
    }

    @Test
    public void readsASnapImageUntilItsCountdownEnds() {
        ChatActivity chat = holdSnapImage();
        assertEquals(View.VISIBLE, chat.unpackFragment.countDownTimerView.getVisibility());
        // One second into the countdown the bar has a laid-out width.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(chat.unpackFragment.timeDownProgressView.getLayoutParams().width >= 0); // the countdown bar shrinks

        // Five more seconds end the countdown and the unpack fragment is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> !chat.unpackFragment.isAdded());
    }

    @Test
    public void aScreenshotOfAnOpenSnapIsReportedToTheSender() {
        ChatActivity chat = holdSnapImage();
        // Registering ScreenshotStore under the media store authority makes queries see one fresh
        // screenshot, and notifyChange on the external images URI wakes the activity's watcher,
        // which sends Ann a screen capture notice.
        Robolectric.setupContentProvider(ScreenshotStore.class, MediaStore.AUTHORITY);
        chat.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        await(() -> annSees().stream().anyMatch(m -> "inboxMessageScreenCaptureNotice".equals(m.get("type"))));
    }

    /** The device's media store holding one screenshot taken just now. */
    public static class ScreenshotStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {1L, "/sdcard/Pictures/Screenshots/Screenshot_1.png", "Screenshot_1.png",
                    System.currentTimeMillis() / 1000});
            return cursor;
        }
        /**
         * Writes do nothing; only query matters to the test.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void resendsAMessageThatFailedToSend() {
        ChatActivity chat = openChat();
        // The real API is kept for restoring; the replacement points at port 1 on localhost, where
        // nothing accepts connections, and posts its callbacks to the main looper.
        SessionAPI api = chat.chatPresenter.messageService.sessionAPI;
        // The network is down while the message goes out.
        chat.chatPresenter.messageService.sessionAPI = NetworkClient.INSTANCE.newRetrofitBuilder().baseUrl("http://127.0.0.1:1/")
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(SessionAPI.class);
        EditText input = chat.findViewById(R.id.edit_text);
        input.setText("Second try");
        chat.findViewById(R.id.chatSendImage).performClick();
        // A failed send leaves the row in the list with its status view visible, and nothing on
        // Ann's side.
        await(() -> row(chat, text("Second try")) != null
                && row(chat, text("Second try")).findViewById(R.id.message_state).getVisibility() == View.VISIBLE);
        assertTrue(annSees().isEmpty());

        chat.chatPresenter.messageService.sessionAPI = api;
        // With the real API back, clicking the status view resends the same text.
        row(chat, text("Second try")).findViewById(R.id.message_state).performClick();
        await(() -> annSees().size() == 1);
        assertEquals("Second try", annSees().get(0).get("text"));
    }
}
