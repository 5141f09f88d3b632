package com.syvolio.live.base.grpc;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.syvolio.live.TestSupport;
import com.syvolio.live.chat.model.ChatConnectorMessage;
import com.syvolio.live.push.FKPushType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.backend.BackendServer;

/** The connector's receiving job: what another user sends at the stand-in reaches EventBus. */
@RunWith(RobolectricTestRunner.class)
public class FKGRPCServiceTest {
    private BackendServer server;
    /**
     * onChat runs on whichever thread posts, since EventBus's default mode is POSTING, while the
     * test thread reads the size inside await, so the list must tolerate concurrent access.
     */
    private final List<ChatConnectorMessage> received = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000000");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        FKGRPCService.INSTANCE.stop();
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onChat(ChatConnectorMessage message) {
        received.add(message);
    }

    @Test
    public void chatMessagesSentToTheUserArriveAsChatConnectorMessages() {
        String textId = server.sendChatMessage("13800000001", "13800000000", "Hello");
        String snapId = server.sendSnapText("13800000001", "13800000000", "Secret", 5);
        // Both messages come from the same sender, so the id read from the first stored message
        // serves both expected values.
        String senderId = ((JsonObject) server.chatMessages("13800000000", "13800000001").get(0).get("sender")).get("id").getAsString();

        FKGRPCService.INSTANCE.start();
        TestSupport.await(() -> received.size() == 2);

        assertEquals(new ChatConnectorMessage(FKPushType.InboxMessageNew, senderId, textId), received.get(0));
        assertEquals(new ChatConnectorMessage(FKPushType.MessageNewSnapText, senderId, snapId), received.get(1));
    }

    @Test
    public void aFailedPollWaitsItsIntervalBeforeTheNext() throws InterruptedException {
        server.stop(); // no network: each poll fails and logs "poll failed"

        FKGRPCService.INSTANCE.start();
        TestSupport.await(() -> !ShadowLog.getLogsForTag("FKGRPCService").isEmpty());
        // The sleep gives a second poll time to fail; a single entry afterwards means no next
        // attempt came within 500 ms of the first.
        Thread.sleep(500);

        assertEquals(1, ShadowLog.getLogsForTag("FKGRPCService").size());
    }
}
