/*
 * Checks that live room messages sent by the backend server reach the viewer's open room and show
 * on its page. After openRoom, the test starts FKGRPCService in the foreground and then drives the
 * server through an entry, a connect and leave, a PK, and a shake. After each step it waits for
 * the page to change and checks the shared live state kept by FKLiveConstantsData and FKLiveUtil.
 * tearDown resets those singletons, because the next test would otherwise start with this one's
 * connected users and live type.
 */
package com.syvolio.live.liveshow.fragment;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.grpc.FKGRPCService;
import com.syvolio.live.liveshow.LiveRoomTestSupport;
import com.syvolio.live.liveshow.activity.FKLiveForViewerActivity;
import com.syvolio.live.liveshow.constants.FKLiveConstantsData;
import com.syvolio.live.liveshow.constants.FKLiveType;
import com.syvolio.live.liveshow.entity.FKLiveUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

/** The room's messages from the stand-in reach the viewer's room over the connector and show. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomMessagesTest {

    /**
     * ANNA runs the watched show, BEN runs the PK opponent's show, and CID is the viewer who
     * enters and connects; their names are checked on screen.
     */
    private static final String ME = "13800000000";
    private static final String ANNA = "13900000001";
    private static final String BEN = "13900000002";
    private static final String CID = "13900000003";

    private BackendServer server;
    private ActivityController<FKLiveForViewerActivity> room;

    @Before public void setUp() {
        server = TestSupport.startServer();
        server.completeProfile(ANNA, "Anna", "1995-05-05");
        server.completeProfile(BEN, "Ben", "1994-04-04");
        server.completeProfile(CID, "Cid", "1988-01-09");
        TestSupport.signIn(server, ME);
    }

    @After public void tearDown() {
        FKGRPCService.INSTANCE.stop();
        if (room != null) room.pause().stop().destroy();
        FKLiveConstantsData.INSTANCE.resetLiveConstantsData();
        FKLiveUtil.INSTANCE.reset();
        server.stop();
    }

    @Test
    public void entryLeaveConnectPkAndShakeShowInTheRoom() {
        String id = server.startLive(ANNA, "Evening songs");
        String other = server.startLive(BEN, "Morning run");
        openRoom(id);
        // Messages arrive only after the service is started with the foreground flag on, as in the
        // heartbeat test.
        FKGRPCService.INSTANCE.setAppInTheForeground(true);
        FKGRPCService.INSTANCE.start();

        server.viewerEnters(id, CID, "R2L");
        // The count becomes 2 for ME plus CID; "R2L" must place the banner at the end side, and
        // the mask keeps only the horizontal part of the gravity.
        await(() -> visible(R.id.viewerLiveUserEnterDefaultLayout) && text(R.id.viewerCountTextView).equals("2"));
        assertEquals("Cid", text(R.id.viewerEnterUserNameTextView));
        FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) page().findViewById(R.id.viewerEnterRootLayout).getLayoutParams();
        assertEquals(Gravity.END, banner.gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);

        server.requestConnect(id, CID);
        // After a request and an accept, the room shows the connect layout and the live type
        // becomes Connection with one connected user.
        server.acceptConnect(id, CID);
        await(() -> visible(R.id.viewerLiveConnectLayout));
        assertEquals("Cid", text(R.id.userNameTextView));
        assertEquals(FKLiveType.Connection, FKLiveConstantsData.INSTANCE.getFkLiveType());
        assertEquals(1, FKLiveUtil.INSTANCE.getConnectedUserIds().size());
        server.endConnect(id, CID);
        server.viewerLeaves(id, CID);
        // Ending the connection and CID's leaving bring the count back to 1 and the type back to
        // Normal, with no connected users.
        await(() -> !visible(R.id.viewerLiveConnectLayout) && text(R.id.viewerCountTextView).equals("1"));
        assertEquals(List.of(), FKLiveUtil.INSTANCE.getConnectedUserIds());
        assertEquals(FKLiveType.Normal, FKLiveConstantsData.INSTANCE.getFkLiveType());

        server.pkStart(id, other, 300);
        await(() -> visible(R.id.viewerLivePkWarLayout));
        // The right side of the PK shows the other show's anchor, BEN.
        assertEquals("Ben", text(R.id.rightPkActorNameTextView));
        assertEquals(FKLiveType.PK, FKLiveConstantsData.INSTANCE.getFkLiveType());
        assertEquals(View.GONE, page().findViewById(R.id.streamerLiveEndPkWarButton).getVisibility()); // the anchor's only
        server.pkUpdate(other, 12, 30); // from the other show's side: 30 is this show's
        await(() -> text(R.id.leftGiftCountTextView).equals("30"));
        assertEquals("12", text(R.id.rightGiftCountTextView));
        server.pkEnd(id);
        // With this show ahead 30 to 12, the result reads Win and the type returns to Normal.
        await(() -> text(R.id.livePkResultTextView).equals("Win"));
        assertEquals(FKLiveType.Normal, FKLiveConstantsData.INSTANCE.getFkLiveType());

        server.shake(id, "Shake it");
        // A shake message shows the shake animation with the message's text.
        await(() -> visible(R.id.viewerLiveShakeAnimationLayout));
        assertEquals("Shake it", text(R.id.shakeMessageTextView));
    }

    private void openRoom(String id) {
        room = LiveRoomTestSupport.openRoom(id);
    }

    private View page() {
        return LiveRoomTestSupport.page(room);
    }

    private boolean visible(int id) {
        return page().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }
}
