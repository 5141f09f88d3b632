package com.syvolio.live.chat.service;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.syvolio.live.TestSupport;
import com.syvolio.live.chat.adapter.ChatPresenter;
import com.syvolio.live.chat.model.ChatConnectorMessage;
import com.syvolio.live.chat.model.FKInboxMessage;
import com.syvolio.live.chat.model.FKInboxMessageText;
import com.syvolio.live.chat.view.ChatView;
import com.syvolio.live.profile.model.User;
import com.syvolio.live.push.FKPushType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/** The chat's message layer (ChatPresenter over SessionMessageService) against the stand-in, signed in as ME. */
@RunWith(RobolectricTestRunner.class)
public class SessionMessageServiceTest {

    private static final String ME = "13800000000";
    private static final String ANN = "13800000001";

    /** The ChatView calls the presenter made. */
    private final List<String> calls = new ArrayList<>();
    private final ChatView view = (ChatView) Proxy.newProxyInstance(ChatView.class.getClassLoader(), new Class<?>[]{ChatView.class},
            (proxy, method, args) -> {
                calls.add(method.getName());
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
        presenter.unregister();
        server.stop();
    }

    /** Ann as the stand-in describes her to ME (after a first message between them). */
    private User ann() {
        return new Gson().fromJson(new Gson().toJson(server.chatMessages(ME, ANN).get(0).get("user")), User.class);
    }

    private void open(User user, boolean first) {
        calls.clear();
        presenter.loadMessages(user, null, first);
        await(() -> calls.contains("addMessages") || calls.contains("refreshMessages"));
    }

    private List<FKInboxMessage> list() {
        return presenter.messageService.getList();
    }

    private FKInboxMessage last() {
        return list().get(list().size() - 1);
    }

    @Test
    public void aMessageAnnouncedOverTheConnectorIsAddedOnce() {
        server.sendChatMessage(ANN, ME, "hi");
        User ann = ann();
        open(ann, true);

        String id = server.sendChatMessage(ANN, ME, "still there?");
        calls.clear();
        EventBus.getDefault().post(new ChatConnectorMessage(FKPushType.InboxMessageNew, ann.userId(), id));
        await(() -> calls.contains("hideLoading"));
        assertEquals("still there?", ((FKInboxMessageText) last()).getText());

        calls.clear();
        EventBus.getDefault().post(new ChatConnectorMessage(FKPushType.InboxMessageNew, ann.userId(), id));
        await(() -> calls.contains("hideLoading"));
        assertEquals(2, list().size());
    }
}
