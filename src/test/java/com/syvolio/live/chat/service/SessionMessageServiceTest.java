/*
 * Checks the chat message layer: each test starts a BackendServer, signs in as ME, and builds a
 * ChatPresenter over a proxy ChatView that records only method names. It then seeds messages from
 * ANN to ME on the server and opens the conversation with loadMessages. After that it reads the
 * presenter's messageService list or binds ChatAdapter rows over that same list. The calls list is
 * shared by every step and cleared before each awaited one, so a wait only matches calls made
 * after that step began.
 */
package com.syvolio.live.chat.service;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.chat.adapter.ChatAdapter;
import com.syvolio.live.chat.adapter.ChatPresenter;
import com.syvolio.live.chat.event.SendMessageSuccessEvent;
import com.syvolio.live.chat.model.ChatConnectorMessage;
import com.syvolio.live.chat.model.FKInboxMessage;
import com.syvolio.live.chat.model.FKInboxMessageText;
import com.syvolio.live.chat.view.ChatMessageLayout;
import com.syvolio.live.chat.view.ChatView;
import com.syvolio.live.chat.view.EmoJiMessageLayout;
import com.syvolio.live.chat.view.ImageMessageLayout;
import com.syvolio.live.chat.view.NoticeMessageLayout;
import com.syvolio.live.profile.model.User;
import com.syvolio.live.push.FKPushType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/** The chat's message layer (ChatPresenter over SessionMessageService, and ChatAdapter's rows) against the stand-in, signed in as ME. */
@RunWith(RobolectricTestRunner.class)
public class SessionMessageServiceTest {

    private static final String ME = "13800000000";
    private static final String ANN = "13800000001";

    private final Context app = RuntimeEnvironment.getApplication();
    /** The ChatView calls the presenter made. */
    private final List<String> calls = new ArrayList<>();
    /**
     * The proxy answers every ChatView method, so the presenter and adapter run without a real
     * view, and the test can assert which methods were reached by name alone.
     */
    private final ChatView view = (ChatView) Proxy.newProxyInstance(ChatView.class.getClassLoader(), new Class<?>[]{ChatView.class},
            (proxy, method, args) -> {
                calls.add(method.getName());
                // Boolean.TRUE for boolean-returning methods means any check the caller makes
                // against the view passes; every other method gets null.
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            });
    private BackendServer server;
    private ChatPresenter presenter;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
        presenter = new ChatPresenter(view);
    }

    @After public void tearDown() {
        // Unregistering before stopping the server matters because the tests post to the
        // process-wide default EventBus, and a presenter left subscribed would react to the next
        // test's posts.
        presenter.unregister();
        server.stop();
    }

    /** Ann as the stand-in describes her to ME (after a first message between them). */
    private User ann() {
        // Needs at least one message between ME and ANN on the server, since get(0) throws on an
        // empty list; the "user" map is written back to JSON and read again so Gson builds a real
        // User from it.
        return new Gson().fromJson(new Gson().toJson(server.chatMessages(ME, ANN).get(0).get("user")), User.class);
    }

    private void open(User user, boolean first) {
        calls.clear();
        presenter.loadMessages(user, null, first);
        // Either call counts as loaded, because the list can arrive as an add or as a refresh
        // depending on the first flag.
        await(() -> calls.contains("addMessages") || calls.contains("refreshMessages"));
    }

    private List<FKInboxMessage> list() {
        return presenter.messageService.getList();
    }

    private FKInboxMessage last() {
        // Throws on an empty list, so it is only used after a load has put messages in.
        return list().get(list().size() - 1);
    }

    @Test
    public void aMessageAnnouncedOverTheConnectorIsAddedOnce() {
        // This first message exists so ann() has a message to read the user from; it is also entry
        // one of the two the test later counts.
        server.sendChatMessage(ANN, ME, "hi");
        User ann = ann();
        open(ann, true);

        String id = server.sendChatMessage(ANN, ME, "still there?");
        calls.clear();
        // Announces the second message by its server id as an InboxMessageNew push from ANN, so
        // the presenter has to fetch it; hideLoading marks the end of that fetch.
        EventBus.getDefault().post(new ChatConnectorMessage(FKPushType.InboxMessageNew, ann.userId(), id));
        await(() -> calls.contains("hideLoading"));
        assertEquals("still there?", ((FKInboxMessageText) last()).getText());

        calls.clear();
        // The same id is announced again, and the list must stay at two ("hi" plus "still
        // there?"), so a message already held is not appended twice.
        EventBus.getDefault().post(new ChatConnectorMessage(FKPushType.InboxMessageNew, ann.userId(), id));
        await(() -> calls.contains("hideLoading"));
        assertEquals(2, list().size());
    }

    /** The messages a send reports are added after one the list already holds, too. */
    @Test
    public void aSendsReportedMessagesAfterOneTheListHoldsAreAdded() {
        server.sendChatMessage(ANN, ME, "hi");
        open(ann(), true);
        FKInboxMessageText reply = new FKInboxMessageText();
        reply.itemId = "reply";
        reply.setText("and you?");

        // The reported list starts with a message the list already holds, yet the new reply after
        // it still ends up last.
        EventBus.getDefault().post(new SendMessageSuccessEvent(Arrays.asList(last(), reply)));
        assertEquals("and you?", ((FKInboxMessageText) last()).getText());
    }

    /** Each kind of message gets its row, bound to its layout's views. */
    @Test
    public void eachMessageKindHasItsRow() {
        server.sendChatMessage(ANN, ME, "hello");
        server.sendChatMessage(ANN, ME, "[微笑]");
        server.sendChatImage(ANN, ME, false);
        server.sendSnapText(ANN, ME, "secret", 5);
        open(ann(), true);
        presenter.sendQueuedMessages();
        // Four sends on the server end as five list entries once the queued messages go out; the
        // fifth is the notice row read at position 4.
        await(() -> list().size() == 5);

        ChatAdapter adapter = new ChatAdapter(app, view, list(), false);
        FrameLayout parent = new FrameLayout(app);
        // Cleared here so the check below sees only the ChatView calls made while binding the text
        // row.
        calls.clear();
        View text = adapter.getView(0, null, parent);
        assertEquals("hello", ((ChatMessageLayout) text).contentView.getText().toString());
        assertTrue(calls.contains("deleteMessage"));
        EmoJiMessageLayout emoji = (EmoJiMessageLayout) adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, emoji.emoJiImageView.getVisibility());
        ImageMessageLayout image = (ImageMessageLayout) adapter.getView(2, null, parent);
        // This image was sent with false, and its row keeps the snap content view hidden.
        assertEquals(View.GONE, image.snapContentView.getVisibility());
        ChatMessageLayout snap = (ChatMessageLayout) adapter.getView(3, null, parent);
        // A snap row shows the snap_chat string instead of its text "secret".
        assertEquals(app.getString(R.string.snap_chat), snap.contentView.getText().toString());
        NoticeMessageLayout notice = (NoticeMessageLayout) adapter.getView(4, null, parent);
        assertEquals("You took a screenshot of the chat", notice.noteTextView.getText().toString());
    }
}
