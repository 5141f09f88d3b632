/*
 * Exercises the room's comment box dialog. send opens it with the room's comment button, sets the
 * barrage switch and the text, taps send and returns the dialog. One test loads a balance of 3
 * into LocalStore and starts the gRPC service; it then sends a blank, a plain and a barrage
 * comment, checks that only the barrage costs balance, and checks that both non-blank comments
 * come back into the list in order. The other loads the server constants, sends a barrage with no
 * balance loaded and follows the purchase prompt to the web top-up page. tearDown also zeroes
 * LocalStore's balance, which otherwise outlives a test.
 */
package com.syvolio.live.liveshow.view.comment;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.grpc.FKGRPCService;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.ObservableExtensionKt;
import com.syvolio.live.base.network.RequestDisposableCallback;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.base.web.FKBaseWebActivity;
import com.syvolio.live.liveshow.LiveRoomTestSupport;
import com.syvolio.live.liveshow.activity.FKLiveForViewerActivity;
import com.syvolio.live.liveshow.constants.FKLiveConstantsData;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/** The room's comment box: a comment goes to the room (and back over the connector), a barrage costs balance. */
@RunWith(RobolectricTestRunner.class)
public class FKLiveShowCommentEditTextLayoutTest {
    private static final String ME = "13800000000";

    private BackendServer server;
    private ActivityController<FKLiveForViewerActivity> room;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
        // Opens the viewer room for the id that startLive returns.
        room = LiveRoomTestSupport.openRoom(server.startLive("13900000001", "Evening show"));
    }

    @After
    public void tearDown() {
        // Also called in the test that never starts the service.
        FKGRPCService.INSTANCE.stop();
        room.pause().stop().destroy();
        FKLiveConstantsData.INSTANCE.resetLiveConstantsData();
        // Without this reset, a balance left by the first test would stop the second test from
        // meeting a zero balance.
        LocalStore.INSTANCE.setBalance(0);
        server.stop();
    }

    /** Opens the comment box with the room's comment button and sends text; the box's dialog. */
    private Dialog send(String text, boolean barrage) throws InterruptedException {
        Thread.sleep(350);
        LiveRoomTestSupport.page(room).findViewById(R.id.commentButton).performClick();
        // The dialog the comment button just showed is the latest one.
        Dialog box = ShadowDialog.getLatestDialog();
        ((CompoundButton) box.findViewById(R.id.openBarrageSwitch)).setChecked(barrage);
        ((EditText) box.findViewById(R.id.commentEditText)).setText(text);
        box.findViewById(R.id.sendCommentBtn).performClick();
        return box;
    }

    @Test
    public void sendsCommentsWithAndWithoutBarrageButNotAnEmptyOne() throws InterruptedException {
        server.setBalance(ME, 3);
        AtomicBoolean loaded = new AtomicBoolean();
        // Copies the server balance into LocalStore through the app's own request; the lambda
        // returns null to satisfy the Kotlin callback's Unit result.
        ObservableExtensionKt.handle(NetworkClient.INSTANCE.getLiveShowService().getBalance(),
                b -> { LocalStore.INSTANCE.setBalance(b.getBalance()); loaded.set(true); return null; }, null, (RequestDisposableCallback) null);
        // handle delivers asynchronously, so the test waits for the callback before going on.
        await(loaded::get);
        FKGRPCService.INSTANCE.setAppInTheForeground(true);
        FKGRPCService.INSTANCE.start();

        // Three spaces: the box stays open and send stays enabled, so blank text is refused
        // without disabling the button.
        Dialog empty = send("   ", false);
        assertTrue(empty.isShowing());
        assertTrue(empty.findViewById(R.id.sendCommentBtn).isEnabled());
        empty.dismiss();

        Dialog plain = send("Hello", false);
        // The box closes once a comment is sent.
        await(() -> !plain.isShowing());
        // A plain comment costs nothing, so the balance stays at 3.
        assertEquals(3, LocalStore.INSTANCE.getBalance());

        Dialog barrage = send("Wow", true);
        await(() -> !barrage.isShowing());
        // A barrage costs 1: 3 - 1 = 2, which the hint text below repeats.
        assertEquals(2, LocalStore.INSTANCE.getBalance());
        assertEquals("Barrage: 1 per comment, 2 left", FKLiveConstantsData.INSTANCE.getLiveShowModel().getBarrageHintText());

        // Both came back to the room over the connector; the empty one was never sent.
        RecyclerView rows = LiveRoomTestSupport.commentList(room).getRecyclerView();
        // Exactly two rows, in send order; the blank comment never reached the server.
        await(() -> rows.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Hello", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.commentMessageView)).getText().toString());
        assertEquals("Wow", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.commentMessageView)).getText().toString());
    }

    @Test
    public void aBarrageWithZeroBalanceOffersTheTopUpPage() throws InterruptedException {
        AtomicBoolean loaded = new AtomicBoolean();
        // Puts the server constants into LocalStore before the barrage; the top-up URL checked at
        // the end begins with this server's base URL.
        ObservableExtensionKt.handle(NetworkClient.INSTANCE.getUploadService().getConstants(),
                c -> { LocalStore.INSTANCE.getConstantsResult().set(c); loaded.set(true); return null; }, null, (RequestDisposableCallback) null);
        await(loaded::get);

        // No balance is loaded in this test, so the barrage meets a balance of 0 and a purchase
        // prompt appears instead of the send.
        send("Wow", true);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(room.get().getString(R.string.liveshow_need_purchase), shadowOf(prompt).getMessage().toString());
        // The positive button leads to the top-up page; the idle runs the start it posts.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(room.get()).getNextStartedActivity();
        assertEquals(FKBaseWebActivity.class.getName(), started.getComponent().getClassName());
        // The page's address travels in the "FKBaseWebActivity.url" extra.
        assertEquals(server.baseUrl() + "/purchase/pay", started.getStringExtra("FKBaseWebActivity.url"));
    }
}
