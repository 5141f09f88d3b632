/*
 * Tests the live viewer room for one signed-in viewer against a local backend server. Each test
 * starts one or more shows and enters one through openRoom, which also waits for the viewer count
 * to read 1. Assertions then read text views from the shown page or the streams the live SDK class
 * reports as playing. tearDown destroys the room, stops FKGRPCService and resets
 * FKLiveConstantsData, singletons that otherwise outlive the test.
 */
package com.syvolio.live.liveshow.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.extension.BundleExtensionKt;
import com.syvolio.live.base.grpc.FKGRPCService;
import com.syvolio.live.liveshow.LiveRoomTestSupport;
import com.syvolio.live.liveshow.adapter.FKLiveForViewerPagerAdapter;
import com.syvolio.live.liveshow.constants.FKLiveConstantsData;
import com.syvolio.live.liveshow.fragment.MultiWebTitleModel;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FKLiveForViewerActivityTest {

    /**
     * ME watches; ANNA and BEN are the anchors, whose names are set in setUp.
     */
    private static final String ME = "13800000000";
    private static final String ANNA = "13900000001";
    private static final String BEN = "13900000002";

    private BackendServer server;
    private ActivityController<FKLiveForViewerActivity> room;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
        server.completeProfile(ANNA, "Anna", "1995-05-05");
        server.completeProfile(BEN, "Ben", "1994-04-04");
    }

    @After public void tearDown() {
        if (room != null) room.pause().stop().destroy();
        FKGRPCService.INSTANCE.stop();
        FKLiveConstantsData.INSTANCE.resetLiveConstantsData();
        server.stop();
    }

    @Test
    public void entersTheShowShowsItsTitleAndAnchorAndPlaysItsStream() {
        String id = server.startLive(ANNA, "Evening songs");
        openRoom(id);

        // The show's id doubles as the stream id that the SDK reports as playing.
        await(() -> ZegoLiveRoom.playingStreams().contains(id));
        assertEquals("Live title: Evening songs", text(R.id.liveTitleTextView));
        assertEquals("Anna", text(R.id.actorUserNameTextView));
        assertEquals(List.of(id), com.syvolio.live.liveshow.entity.FKLiveUtil.INSTANCE.getStreamIds());
    }

    @Test
    public void swipesToTheNextShowsAndAsksAgainAfterTheTtl() {
        // Two shows means two pages; the total is polled because the list arrives after the room
        // opens.
        String anna = server.startLive(ANNA, "Evening songs");
        String ben = server.startLive(BEN, "Morning run");
        openRoom(anna);
        FKLiveForViewerPagerAdapter adapter = (FKLiveForViewerPagerAdapter) pager().getAdapter();
        await(() -> adapter.getTotalCount() == 2);

        swipe();
        // After the swipe only BEN's stream plays, so ANNA's was stopped.
        await(() -> ZegoLiveRoom.playingStreams().equals(List.of(ben)));
        assertEquals("Live title: Morning run", text(R.id.liveTitleTextView));

        // Cara's show starts after the list was fetched. At 29 seconds with the looper idled the
        // count is still 2, and at 31 seconds it becomes 3, so the list is asked for again at some
        // point between those two times.
        String cara = server.startLive("13900000003", "Cooking");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(29));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getTotalCount());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        await(() -> adapter.getTotalCount() == 3);
        swipe();
        await(() -> ZegoLiveRoom.playingStreams().equals(List.of(cara)));
    }

    @Test
    public void sendsTheHeartbeatWhileInTheRoomOnly() throws Exception {
        String id = server.startLive(ANNA, "Evening songs");
        openRoom(id);
        // Heartbeats need the foreground flag and a started service; at least 2 beats show that
        // they repeat.
        FKGRPCService.INSTANCE.setAppInTheForeground(true);
        FKGRPCService.INSTANCE.start();
        await(() -> server.liveHeartbeats(ME) >= 2);

        room.get().findViewById(R.id.closeLiveShowImageView).performClick();
        room.pause().stop().destroy();
        room = null;
        // The first sleep lets a beat already in flight arrive; the count after the 2.5 s sleep
        // must not have grown once the room is gone.
        Thread.sleep(300);
        int beats = server.liveHeartbeats(ME);
        Thread.sleep(2500);
        assertEquals(beats, server.liveHeartbeats(ME));
    }

    @Test
    public void showsTheSummaryWhenTheLiveEnds() {
        String id = server.startLive(ANNA, "Evening songs");
        openRoom(id);
        await(() -> ZegoLiveRoom.playingStreams().contains(id));
        FKGRPCService.INSTANCE.setAppInTheForeground(true);
        FKGRPCService.INSTANCE.start();

        // The server ends the show; the room must switch to its summary with a filled duration
        // line.
        server.endLive(id);
        await(() -> page().findViewById(R.id.viewerLiveForViewerSummaryLayout).getVisibility() == View.VISIBLE
                && !text(R.id.liveShowDurationTextView).isEmpty());
        assertEquals("The live show is over", text(R.id.liveStatePromptTextView));
        // One viewer (ME) and no gifts were sent during the show.
        assertTrue(text(R.id.liveShowDurationTextView), text(R.id.liveShowDurationTextView).contains("1 viewers · 0 gifts"));
        assertTrue(ZegoLiveRoom.playingStreams().isEmpty());

        // A pause and resume after the end must not start the stream again.
        room.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ZegoLiveRoom.playingStreams().isEmpty());
    }

    @Test
    public void theTopRankOpensTheRankPagesAndTheRoomKeepsPlayingBehindThem() {
        String id = server.startLive(ANNA, "Evening songs");
        openRoom(id);

        // The rank pages open on top of the room, and the room's pause doesn't stop its stream.
        page().findViewById(R.id.liveShowForViewerTopRankLayout).performClick();
        Intent started = shadowOf(room.get()).getNextStartedActivity();
        assertEquals(FKLiveShowRankWebActivity.class.getName(), started.getComponent().getClassName());
        MultiWebTitleModel model = BundleExtensionKt.getModel(started, MultiWebTitleModel.class);
        assertEquals(Arrays.asList("LiveShow anchor rank", "LiveShow viewer rank"), model.getWebTitles());
        room.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(id), ZegoLiveRoom.playingStreams());
    }

    /** Opens the room as a list card does; the stand-in has the viewer in the show once the room's GET /live/show answered (the count). */
    private void openRoom(String id) {
        // The viewer count reads 1 only after the room has loaded the show from the server.
        room = LiveRoomTestSupport.openRoom(id);
        await(() -> "1".equals(text(R.id.viewerCountTextView)));
    }

    private ViewPager2 pager() {
        return room.get().findViewById(R.id.liveShowForViewerViewPager);
    }

    private void swipe() {
        // smoothScroll false jumps straight to the next page; the idle lets that page resume.
        pager().setCurrentItem(pager().getCurrentItem() + 1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View page() {
        return LiveRoomTestSupport.page(room);
    }

    private String text(int id) {
        // The id must name a TextView on the shown page, or this throws.
        return ((TextView) page().findViewById(id)).getText().toString();
    }
}
