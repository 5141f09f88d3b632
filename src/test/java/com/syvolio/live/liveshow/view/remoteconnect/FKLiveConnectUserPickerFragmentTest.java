/*
 * Tests the anchor's picker for viewers asking to connect. setUp starts a live as ANCHOR, signs
 * ANCHOR in, stores the fetched show in FKLiveConstantsData and builds a bare FragmentActivity.
 * open shows a new picker for the show id and returns its view; text reads a TextView by id. One
 * test has two viewers enter and ask to connect, accepts the second one, stops further requests
 * through the confirm dialog, then reopens the picker to see one request left with requests
 * closed. The other opens the picker with no requests and expects the empty page.
 */
package com.syvolio.live.liveshow.view.remoteconnect;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.ObservableExtensionKt;
import com.syvolio.live.base.network.RequestDisposableCallback;
import com.syvolio.live.liveshow.constants.FKLiveConstantsData;
import com.syvolio.live.liveshow.model.LiveShowResult;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** The anchor's picker of the viewers asking to connect: the list, an accept, and the switch that stops requests. */
@RunWith(RobolectricTestRunner.class)
public class FKLiveConnectUserPickerFragmentTest {

    private static final String ANCHOR = "13800000000";
    private static final String ANN = "13800000001";
    private static final String BEA = "13800000002";

    private BackendServer server;
    private ActivityController<FragmentActivity> controller;
    private String liveShowId;

    @Before public void setUp() {
        server = TestSupport.startServer();
        liveShowId = server.startLive(ANCHOR, "Evening show");
        TestSupport.signIn(server, ANCHOR);
        AtomicReference<LiveShowResult> show = new AtomicReference<>();
        ObservableExtensionKt.handle(NetworkClient.INSTANCE.getLiveShowService().getLiveShow(liveShowId),
                result -> { show.set(result); return null; }, null, (RequestDisposableCallback) null);
        // The show is fetched asynchronously, so the test waits for it before storing it.
        await(() -> show.get() != null);
        FKLiveConstantsData.INSTANCE.setFkLiveShowResult(show.get()); // the anchor's own show
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After public void tearDown() {
        controller.pause().stop().destroy();
        FKLiveConstantsData.INSTANCE.resetLiveConstantsData();
        server.stop();
    }

    @Test
    public void acceptsAViewerAndStopsTakingRequests() {
        // Each viewer gets a profile, enters the show and asks to connect, so requests are queued
        // in this order: ANN, then BEA.
        for (String[] viewer : new String[][] {{ANN, "Ann"}, {BEA, "Bea"}}) {
            server.completeProfile(viewer[0], viewer[1], "1995-03-02");
            server.viewerEnters(liveShowId, viewer[0], "L2R");
            server.requestConnect(liveShowId, viewer[0]);
        }
        View view = open();
        // The count text is filled in after the request list loads, hence the await.
        await(() -> text(view, R.id.connectUserCountView).equals("Wait count for viewer: 2"));
        // After this layout pass, getChildAt(0) and getChildAt(1) are the first two rows, since
        // the list is still at its top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView users = view.findViewById(R.id.connectUserRecyclerView);
        assertEquals("Ann", text(users.getChildAt(0), R.id.userNameTextView));
        assertEquals("Bea", text(users.getChildAt(1), R.id.userNameTextView));

        // Selects the second requester, BEA.
        users.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting a user reveals the connect menu and status layout.
        assertEquals(View.VISIBLE, view.findViewById(R.id.connectMenuAndStatusLayout).getVisibility());
        view.findViewById(R.id.connectUserButton).performClick();
        // Accepting waits on the server's reply before the status reads "Linking".
        await(() -> text(view, R.id.connectStatusView).equals("Linking"));

        // The switch label names the action a tap would take, so here it offers to stop requests.
        assertEquals("Stop link action", text(view, R.id.connectSwitchButton));
        view.findViewById(R.id.connectSwitchButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> text(view, R.id.connectSwitchButton).equals("Open link action"));

        View again = open(); // the stand-in kept both: one request left, none taken now
        // A fresh picker reloads from the server: only ANN still waits, and the switch now offers
        // to reopen requests.
        await(() -> text(again, R.id.connectUserCountView).equals("Wait count for viewer: 1"));
        assertEquals("Open link action", text(again, R.id.connectSwitchButton));
    }

    @Test
    public void withNoRequestsShowsTheEmptyPage() {
        View view = open();
        // With no requests the count view is hidden and the empty prompt shows instead.
        await(() -> view.findViewById(R.id.connectUserCountView).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("No one link", text(view, R.id.emptyPromptView));
    }

    private View open() {
        // Each call builds a new picker instance, so reopening loads the list again.
        FKLiveConnectUserPickerFragment picker = FKLiveConnectUserPickerFragment.Companion.newInstance(liveShowId);
        picker.showDialog(controller.get().getSupportFragmentManager());
        // Idling commits the dialog's fragment transaction; otherwise requireView would throw.
        shadowOf(Looper.getMainLooper()).idle();
        return picker.requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
