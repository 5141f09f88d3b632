/*
 * Checks the floating mini window that keeps a live playing after the viewer room is closed. Each
 * test opens a room with LiveRoomTestSupport, taps the room's close button and destroys the room,
 * then finds the window among the views added to the window manager. One test taps the window and
 * rebuilds the room from the intent that tap starts. The other taps the window's close button,
 * which stops playback and clears the shared live model. setUp grants overlay drawing through
 * ShadowSettings; tearDown closes the singleton window and withdraws that grant, so no test sees
 * another's window or permission.
 */
package com.syvolio.live.liveshow.miniwindow;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.extension.BundleExtensionKt;
import com.syvolio.live.liveshow.LiveRoomTestSupport;
import com.syvolio.live.liveshow.activity.FKLiveForViewerActivity;
import com.syvolio.live.liveshow.activity.FKLiveForViewerViewModel;
import com.syvolio.live.liveshow.constants.FKLiveConstantsData;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FKLiveMiniWindowTest {

    /**
     * The streamer's id; setUp gives it a completed profile before any live starts.
     */
    private static final String ANNA = "13900000001";

    private BackendServer server;
    /**
     * Set to null once a test destroys the room itself, so tearDown does not destroy it twice.
     */
    private ActivityController<FKLiveForViewerActivity> room;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, "13800000000");
        server.completeProfile(ANNA, "Anna", "1995-05-05");
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After public void tearDown() {
        if (room != null) room.pause().stop().destroy();
        // Runs even when the test already closed the window, so a window left by a failed
        // assertion cannot carry into the next test.
        FKLiveMiniWindow.getInstance().close("test", true);
        ShadowSettings.setCanDrawOverlays(false);
        FKLiveConstantsData.INSTANCE.resetLiveConstantsData();
        server.stop();
    }

    @Test
    public void leavesWithTheMiniWindowAndATapBringsTheRoomBack() throws Exception {
        String id = server.startLive(ANNA, "Evening songs");
        room = LiveRoomTestSupport.openRoom(id);
        // Playback must be running before close, otherwise there is no stream for the mini window
        // to carry on.
        await(() -> ZegoLiveRoom.playingStreams().contains(id));

        room.get().findViewById(R.id.closeLiveShowImageView).performClick();
        // The room is destroyed here; the await below then requires the stream list to be exactly
        // [id], so playback has to survive the room.
        room.pause().stop().destroy();
        room = null;
        View window = miniWindow();
        // True here means the singleton holds a window after the room closed.
        assertTrue(FKLiveMiniWindow.getInstance().isNoEmptyWindows());
        await(() -> ZegoLiveRoom.playingStreams().equals(List.of(id)));

        Thread.sleep(350);
        window.findViewById(R.id.miniLiveShowActor).performClick();
        assertFalse(FKLiveMiniWindow.getInstance().isNoEmptyWindows());
        // The intent is read from the application, not from an activity, since the window belongs
        // to no activity.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FKLiveForViewerViewModel model = BundleExtensionKt.getModel(back, FKLiveForViewerViewModel.class);
        assertEquals(id, model.getLiveShowModel().getItemId());
        // The viewer model marks that the room was opened from the mini window.
        assertTrue(model.getFromMiniWindow());
        // Building the room from that same intent must start the stream again.
        room = Robolectric.buildActivity(FKLiveForViewerActivity.class, back).setup();
        await(() -> ZegoLiveRoom.playingStreams().contains(id));
    }

    @Test
    public void theCloseButtonEndsTheShowInTheMiniWindow() throws Exception {
        String id = server.startLive(ANNA, "Evening songs");
        room = LiveRoomTestSupport.openRoom(id);
        room.get().findViewById(R.id.closeLiveShowImageView).performClick();
        room.pause().stop().destroy();
        room = null;

        Thread.sleep(350);
        // Unlike the tap on the window's actor view, this closes the show outright: no window, no
        // playing stream, and no shared live model remain.
        miniWindow().findViewById(R.id.miniLiveShowClose).performClick();
        assertFalse(FKLiveMiniWindow.getInstance().isNoEmptyWindows());
        assertTrue(ZegoLiveRoom.playingStreams().isEmpty());
        assertEquals(null, FKLiveConstantsData.INSTANCE.getLiveShowModel());
    }

    /** The mini window's view, the one window the app added to the window manager. */
    private View miniWindow() {
        // Shadow.extract gives the shadow of the app's window manager, whose getViews lists every
        // view the app added.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        // The window is added asynchronously; it is recognised by having a miniLiveShowActor view,
        // and the next line returns the first such view.
        await(() -> windows.getViews().stream().anyMatch(v -> v.findViewById(R.id.miniLiveShowActor) != null));
        return windows.getViews().stream().filter(v -> v.findViewById(R.id.miniLiveShowActor) != null).findFirst().get();
    }
}
