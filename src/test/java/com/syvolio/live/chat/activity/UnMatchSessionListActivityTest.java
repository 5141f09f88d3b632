/*
 * Checks the unmatched-session path: a message from Dave, a stranger, shows under the chat tab's
 * Unmatched messages row, which opens UnMatchSessionListActivity, and opening his session there
 * starts ChatActivity and clears his unread count in the list and at the server. Setup clears the
 * shared session service and teardown removes sticky EventBus events, so no sessions or events
 * carry between tests.
 */
package com.syvolio.live.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.MainActivity;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.ObservableExtensionKt;
import com.syvolio.live.base.network.RequestDisposableCallback;
import com.syvolio.live.chat.service.ContactSessionService;
import com.syvolio.live.chat.service.InboxSessionResult;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UnMatchSessionListActivityTest {

    private BackendServer server;
    private ActivityController<MainActivity> main;
    private ActivityController<UnMatchSessionListActivity> unmatched;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000000");
        // ContactSessionService is a process-wide instance, so sessions from an earlier test would
        // otherwise stay.
        ContactSessionService.Companion.getInstance().clearSessions();
    }

    @After public void tearDown() {
        // Destroyed in reverse of creation: the unmatched list was opened from main.
        if (unmatched != null) unmatched.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    /**
     * Idles so the recycler lays out, then matches on the name view; only laid-out rows are
     * children, so an off-screen row gives null.
     */
    private static View rowNamed(RecyclerView list, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.sessionUserNameTextView);
            if (nameView != null && name.contentEquals(nameView.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** The unread count of the first unmatched session at the server, read through the app's service. */
    private static int serverUnread() {
        // The callback fills the reference and await polls until it is set; get(0) throws if the
        // server returns no sessions.
        AtomicReference<InboxSessionResult> result = new AtomicReference<>();
        ObservableExtensionKt.handle(NetworkClient.INSTANCE.getContactService().getInboxSessionList(null, true),
                it -> { result.set(it); return null; }, null, (RequestDisposableCallback) null);
        TestSupport.await(() -> result.get() != null);
        return result.get().getList().get(0).getUnread();
    }

    @Test
    public void theUnmatchedRowListsTheUnmatchedSessionsAndOpeningOneClearsItsUnread() throws Exception {
        // Dave gets a profile so his row shows a name, and his one message gives the unread count
        // of 1 checked below.
        server.completeProfile("13800000003", "Dave", "1990-03-03");
        server.sendChatMessage("13800000003", "13800000000", "hello stranger");
        Intent intent = MainActivity.createMainIntent(RuntimeEnvironment.getApplication(), MainActivity.MainPagerType.Chat, null);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        RecyclerView sessions = main.get().findViewById(R.id.contactSessionRecyclerView);
        TestSupport.await(() -> rowNamed(sessions, "Unmatched messages") != null);
        rowNamed(sessions, "Unmatched messages").performClick();
        // The row's click only records the started intent; the test builds the unmatched list from
        // it.
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(UnMatchSessionListActivity.class.getName(), open.getComponent().getClassName());

        unmatched = Robolectric.buildActivity(UnMatchSessionListActivity.class, open).setup();
        RecyclerView list = unmatched.get().findViewById(R.id.unMatchListRecyclerView);
        TestSupport.await(() -> rowNamed(list, "Dave") != null);
        assertEquals("1", ((TextView) rowNamed(list, "Dave").findViewById(R.id.sessionUnreadCountView)).getText().toString());
        rowNamed(list, "Dave").performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(unmatched.get()).getNextStartedActivity().getComponent().getClassName());
        // The count hides right after the click, before the server's clearing is checked below.
        assertEquals(View.GONE, rowNamed(list, "Dave").findViewById(R.id.sessionUnreadCountView).getVisibility());

        // Cleared at the server too.
        TestSupport.await(() -> serverUnread() == 0);
    }
}
