/*
 * Checks the chat tab's session list in MainActivity against the BackendServer stub: loading and
 * paging, deleting by long-press, unread counts on rows and on the Chat tab, the new-match header,
 * and counts pushed over the gRPC connector. Each test seeds the server first and only then calls
 * openChatTab, which drains the connector's pending messages and opens MainActivity on the Chat
 * page. Setup clears the shared session service; teardown stops the connector and removes sticky
 * EventBus events.
 */
package com.syvolio.live.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.MainActivity;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.grpc.FKGRPCService;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.chat.activity.ChatActivity;
import com.syvolio.live.chat.model.InboxSessionViewModel;
import com.syvolio.live.chat.service.ContactSessionService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ContactSessionContainerFragmentTest {

    static final String ME = "13800000000";
    static final String BOB = "13800000001";

    private BackendServer server;
    private ActivityController<MainActivity> controller;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
        // Bob gets a profile so his row shows a name row can match.
        server.completeProfile(BOB, "Bob", "1995-01-01");
        ContactSessionService.Companion.getInstance().clearSessions();
    }

    @After public void tearDown() {
        FKGRPCService.INSTANCE.stop();
        if (controller != null) controller.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    private MainActivity openChatTab() throws Exception {
        // The messages sent so far are taken off the connector, whose later answers would reload the list at any moment.
        NetworkClient.INSTANCE.httpClient().newCall(new okhttp3.Request.Builder()
                .url(NetworkClient.INSTANCE.baseUrl() + "/connector/poll").build()).execute().close();
        // The Chat pager type opens MainActivity on the chat page.
        Intent intent = MainActivity.createMainIntent(RuntimeEnvironment.getApplication(), MainActivity.MainPagerType.Chat, null);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.contactSessionRecyclerView);
    }

    /**
     * Counts only InboxSessionViewModel entries, since the adapter's data list can hold other
     * kinds of item.
     */
    private long sessionCount() {
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        return ((com.syvolio.live.chat.adapter.ContactSessionAdapter) adapter).getDataList().stream()
                .filter(it -> it instanceof InboxSessionViewModel).count();
    }

    /** The list's row whose name is name, laid out. */
    private View row(String name) {
        // Idles so the recycler lays out; returns null for a row that is not a laid-out child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.sessionUserNameTextView);
            if (nameView != null && name.contentEquals(nameView.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * The unread badge inside the Chat tab's cell of the bottom bar, found by the Chat page's
     * index.
     */
    private TextView chatTabCount() {
        MainActivity main = controller.get();
        return main.getBottomTabLayout().getChildAt(MainActivity.MainPagerType.Chat.getPageIndex())
                .findViewById(R.id.unreadCountTextView);
    }

    @Test
    public void sessionsLoadAndPage() throws Exception {
        for (int i = 2; i <= 13; i++) {
            // Pads to two digits, so i = 2 gives 13800000002 and i = 13 gives 13800000013: twelve
            // partners in all.
            String other = "138000000" + (i < 10 ? "0" + i : "" + i);
            server.sendChatMessage(ME, other, "hi");
        }
        openChatTab();
        // The first page holds 10 sessions; a long scroll reaches the end and loads the other 2.
        TestSupport.await(() -> sessionCount() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list().scrollBy(0, 20_000);
        TestSupport.await(() -> sessionCount() == 12);
    }

    @Test
    public void deleteSession() throws Exception {
        server.sendChatMessage(ME, BOB, "hi");
        openChatTab();
        TestSupport.await(() -> sessionCount() == 1);
        row("Bob").performLongClick();
        // The long-press opens a confirm dialog; its positive button deletes.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> sessionCount() == 0);
        // Deleted at the server as well, not only from the list.
        assertTrue(server.chatMessages(ME, BOB).isEmpty());
    }

    @Test
    public void openingASessionClearsItsUnreadCount() throws Exception {
        // One message from ME and two from Bob leave Bob's row, and the tab, with an unread count
        // of 2.
        server.sendChatMessage(ME, BOB, "hi");
        server.sendChatMessage(BOB, ME, "hello");
        server.sendChatMessage(BOB, ME, "are you there?");
        MainActivity main = openChatTab();
        TestSupport.await(() -> row("Bob") != null
                && ((TextView) row("Bob").findViewById(R.id.sessionUnreadCountView)).getText().toString().equals("2"));
        assertEquals("2", chatTabCount().getText().toString());

        row("Bob").performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Opening the chat clears the stored unread count; the row and the tab badge then hide.
        TestSupport.await(() -> LocalStore.INSTANCE.getChatUnreadCount() == 0);
        assertEquals(View.GONE, row("Bob").findViewById(R.id.sessionUnreadCountView).getVisibility());
        assertEquals(View.GONE, chatTabCount().getVisibility());

        // The server cleared it too: a reload (the Chat tab tapped again) shows none.
        chatTabCount().setVisibility(View.VISIBLE);
        Thread.sleep(350);
        // Tapping the Chat tab again reloads; the badge was forced visible just before, so only a
        // reload that finds no unread at the server hides it again.
        main.getBottomTabLayout().getChildAt(MainActivity.MainPagerType.Chat.getPageIndex()).performClick();
        TestSupport.await(() -> chatTabCount().getVisibility() == View.GONE);
        assertEquals(View.GONE, row("Bob").findViewById(R.id.sessionUnreadCountView).getVisibility());
    }

    @Test
    public void newMatchHeaderOpensTheChatAndClearsTheNewMatch() throws Exception {
        // Follows both ways make Carol a new match with no messages.
        server.completeProfile("13800000002", "Carol", "1996-02-02");
        server.follow(ME, "13800000002");
        server.follow("13800000002", ME);
        MainActivity main = openChatTab();
        // Waits until the adapter holds the header and at least one more item; the header is child
        // 0.
        TestSupport.await(() -> list().getAdapter().getItemCount() >= 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The header holds its own recycler, which needs another idle to lay out its cells.
        RecyclerView header = list().getChildAt(0).findViewById(R.id.matchUserRecyclerView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View carol = header.getChildAt(0);
        assertEquals("Carol", ((TextView) carol.findViewById(R.id.matchUserNameTextView)).getText().toString());
        assertEquals(View.VISIBLE, carol.findViewById(R.id.newMatchUnreadTipView).getVisibility());
        // The one new match counts as 1 on the Chat tab.
        assertEquals("1", chatTabCount().getText().toString());

        carol.performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The header cell is looked up again after the click, since it may have been rebound.
        assertEquals(View.GONE, header.getChildAt(0).findViewById(R.id.newMatchUnreadTipView).getVisibility());

        // The server no longer has Carol as a new match: the reloaded header shows no mark, the tab no count.
        Thread.sleep(350);
        main.getBottomTabLayout().getChildAt(MainActivity.MainPagerType.Chat.getPageIndex()).performClick();
        // Both the stored new-match count and the tab badge must reach zero after the reload.
        TestSupport.await(() -> LocalStore.INSTANCE.getNewMatchCount() == 0 && chatTabCount().getVisibility() == View.GONE);
    }

    @Test
    public void chatTabCountFollowsMessagesArrivingOverTheConnector() throws Exception {
        server.sendChatMessage(ME, BOB, "hi");
        server.sendChatMessage(BOB, ME, "hello");
        openChatTab();
        // Bob's one message gives the tab a count of 1 once the list has loaded.
        TestSupport.await(() -> "1".equals(chatTabCount().getText().toString()) && chatTabCount().getVisibility() == View.VISIBLE);

        // The connector starts only after the first load, so Bob's next message arrives as a push
        // and must raise both the tab and his row to 2.
        FKGRPCService.INSTANCE.start();
        server.sendChatMessage(BOB, ME, "still there?");
        TestSupport.await(() -> "2".equals(chatTabCount().getText().toString()) && row("Bob") != null
                && "2".contentEquals(((TextView) row("Bob").findViewById(R.id.sessionUnreadCountView)).getText()));
    }
}
