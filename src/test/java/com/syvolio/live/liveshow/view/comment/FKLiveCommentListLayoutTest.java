/*
 * Tests the viewer room's comment list with comments pushed by the server. setUp signs in, gives
 * ANN a profile, starts a live, opens the room, takes the list's RecyclerView and starts
 * FKGRPCService marked as in the foreground. annsRow has the server post a comment as ANN and
 * returns its row once it is laid out; the two tests read that row's texts or click its avatar.
 * tearDown stops the service before destroying the room, then resets the shared live data and
 * stops the server.
 */
package com.syvolio.live.liveshow.view.comment;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.grpc.FKGRPCService;
import com.syvolio.live.liveshow.LiveRoomTestSupport;
import com.syvolio.live.liveshow.activity.FKLiveForViewerActivity;
import com.syvolio.live.liveshow.constants.FKLiveConstantsData;
import com.syvolio.live.liveshow.view.miniprofile.FKLiveMiniProfileFragment;

import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

/** The room's comment list (viewerLiveCommentLayout): others' comments arrive over the connector; an avatar opens the mini profile. */
@RunWith(RobolectricTestRunner.class)
public class FKLiveCommentListLayoutTest {
    private static final String ME = "13800000000";
    private static final String ANN = "13700000000";

    private BackendServer server;
    private ActivityController<FKLiveForViewerActivity> room;
    private RecyclerView rows;
    private String liveShowId;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
        // The profile supplies the display name that the row and the mini profile are expected to
        // show.
        server.completeProfile(ANN, "Ann", "1995-03-02");
        liveShowId = server.startLive("13900000001", "Evening show");
        room = LiveRoomTestSupport.openRoom(liveShowId);
        rows = LiveRoomTestSupport.commentList(room).getRecyclerView();
        // The service is marked as in the foreground before start(), the same order the other
        // tests in this package keep.
        FKGRPCService.INSTANCE.setAppInTheForeground(true);
        FKGRPCService.INSTANCE.start();
    }

    @After
    public void tearDown() {
        // Stopping the service first means no pushed comment arrives while the room is being
        // destroyed.
        FKGRPCService.INSTANCE.stop();
        room.pause().stop().destroy();
        FKLiveConstantsData.INSTANCE.resetLiveConstantsData();
        server.stop();
    }

    /**
     * Posts one comment, waits until the adapter holds exactly one item, and idles 100 ms so the
     * view holder at position 0 exists.
     */
    private View annsRow() {
        server.liveComment(ANN, liveShowId, "Hi all");
        await(() -> rows.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void aCommentFromAnotherUserShows() {
        View row = annsRow();
        assertEquals("Ann", ((TextView) row.findViewById(R.id.userNameView)).getText().toString());
        assertEquals("Hi all", ((TextView) row.findViewById(R.id.commentMessageView)).getText().toString());
    }

    @Test
    public void theMiniProfileOpensFromACommentsAvatar() {
        annsRow().findViewById(R.id.avatarImageView).performClick();
        // Idling commits the fragment transaction the click queued, so findFragmentByTag can find
        // the sheet.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = room.get().getSupportFragmentManager().findFragmentByTag(FKLiveMiniProfileFragment.TAG);
        TextView name = sheet.requireView().findViewById(R.id.miniProfileUserName);
        // The name is filled in after the profile loads, so it is awaited rather than read at
        // once.
        await(() -> "Ann".contentEquals(name.getText()));
    }
}
