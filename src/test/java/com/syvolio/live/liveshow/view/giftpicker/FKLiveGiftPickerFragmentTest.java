/*
 * Tests sending gifts from the gift picker, using a bare FragmentActivity that holds only the gift
 * animation layout and the comment list. setUp fetches the live show into FKLiveConstantsData.
 * enterRoom sets the server balance, builds the activity and posts an InLiveShowHeartBeatEvent,
 * then waits for the gift list and the balance. send opens the picker, checks the balance it
 * shows, selects the gift at a position and taps send. One test checks the price deduction and the
 * refusal of a gift dearer than the balance; the other checks the gift row, its comment-list entry
 * and the SVGA animation, all hidden again after three seconds.
 */
package com.syvolio.live.liveshow.view.giftpicker;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.grpc.FKGRPCService;
import com.syvolio.live.base.grpc.InLiveShowHeartBeatEvent;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.ObservableExtensionKt;
import com.syvolio.live.base.network.RequestDisposableCallback;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.liveshow.constants.FKLiveConstantsData;
import com.syvolio.live.liveshow.fragment.LiveGiftListModelFactory;
import com.syvolio.live.liveshow.view.comment.FKLiveCommentListLayout;
import com.syvolio.live.liveshow.view.giftplayer.FKLiveGiftAnimationLayout;
import com.syvolio.live.liveshow.view.giftplayer.FKLiveSVGAAnimationLayout;

import java.time.Duration;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Gifts in a live room: the picker sends one against the balance; the room shows the row and the animation. */
@RunWith(RobolectricTestRunner.class)
public class FKLiveGiftPickerFragmentTest {
    private static final String ME = "13800000000";

    private BackendServer server;
    /**
     * Null until enterRoom builds the activity, which is why tearDown checks it.
     */
    private ActivityController<FragmentActivity> controller;
    private FKLiveGiftAnimationLayout room;
    private FKLiveCommentListLayout commentList;
    private String liveShowId;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
        liveShowId = server.startLive("13800000001", "Evening");
        ObservableExtensionKt.handle(NetworkClient.INSTANCE.getLiveShowService().getLiveShow(liveShowId),
                result -> { FKLiveConstantsData.INSTANCE.setFkLiveShowResult(result); return null; }, null, (RequestDisposableCallback) null);
        // The result arrives asynchronously; enterRoom later reads its gift list, so it must be
        // set first.
        await(() -> FKLiveConstantsData.INSTANCE.getFkLiveShowResult() != null);
    }

    @After
    public void tearDown() {
        FKGRPCService.INSTANCE.stop();
        if (controller != null) controller.destroy();
        FKLiveConstantsData.INSTANCE.resetLiveConstantsData();
        server.stop();
    }

    /** The room's gift layout and comment list in a plain activity; entering the show loads the gift list and the balance. */
    private void enterRoom(long balance) {
        server.setBalance(ME, balance);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Both layouts are built in code and laid side by side in a LinearLayout, so no full room
        // page is involved.
        room = new FKLiveGiftAnimationLayout(controller.get());
        commentList = new FKLiveCommentListLayout(controller.get());
        LinearLayout content = new LinearLayout(controller.get());
        content.addView(room);
        content.addView(commentList);
        controller.get().setContentView(content);
        // The await below waits for two things: the gift list on the shared show result, and
        // LocalStore's balance matching the value seeded on the server.
        EventBus.getDefault().post(new InLiveShowHeartBeatEvent(true, liveShowId, true));
        await(() -> FKLiveConstantsData.INSTANCE.getFkLiveShowResult().getGiftList() != null && LocalStore.INSTANCE.getBalance() == balance);
    }

    /** Opens the picker, marks the gift at position and sends it. */
    private void send(int position) throws InterruptedException {
        // The picker is filled with the gift models built by LiveGiftListModelFactory and shown in
        // the activity's fragment manager.
        FKLiveGiftPickerFragment.Companion.show(controller.get().getSupportFragmentManager(), LiveGiftListModelFactory.INSTANCE.invoke());
        // Idling 100 ms commits the picker and lays out its list, so view holders exist for the
        // lookups below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View picker = controller.get().getSupportFragmentManager().findFragmentByTag("FKLiveGiftPickerFragment").requireView();
        // The picker's balance text must equal LocalStore's balance at the moment the picker
        // opens.
        assertEquals(String.valueOf(LocalStore.INSTANCE.getBalance()), ((TextView) picker.findViewById(R.id.balanceTextView)).getText().toString());
        RecyclerView gifts = picker.findViewById(R.id.liveGiftPickerItemRecyclerView);
        gifts.findViewHolderForAdapterPosition(position).itemView.performClick();
        Thread.sleep(350);
        // The send tap acts on the gift marked just before it.
        picker.findViewById(R.id.sendGiftButton).performClick();
        Thread.sleep(350);
    }

    @Test
    public void aGiftTakesItsPriceAndOneDearerThanTheBalanceIsRefused() throws InterruptedException {
        enterRoom(50);
        send(1); // Heart, 10
        // 50 - 10 = 40 once the heart's price is taken.
        await(() -> LocalStore.INSTANCE.getBalance() == 40);

        send(2); // Car, 100
        // 100 is more than the 40 left, so a toast refuses the gift and the balance stays at 40.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Not enough balance", ShadowToast.getTextOfLatestToast());
        assertEquals(40, LocalStore.INSTANCE.getBalance());
    }

    @Test
    public void aGiftSentInTheRoomShowsItsRowAndPlaysItsAnimation() throws InterruptedException {
        enterRoom(600);
        send(3); // Rocket, an SVGA animation
        // 600 down to 100 means the rocket costs 500.
        await(() -> LocalStore.INSTANCE.getBalance() == 100);
        // The service starts only after the deduction; the row, the comment entry and the
        // animation are all awaited after this point.
        FKGRPCService.INSTANCE.start();

        View row = room.findViewById(R.id.liveGiftMessageLayout);
        await(() -> row.getVisibility() == View.VISIBLE);
        assertEquals("sent Rocket", ((TextView) row.findViewById(R.id.giftDescription)).getText().toString());
        RecyclerView comments = (RecyclerView) commentList.getChildAt(0);
        await(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals(2, comments.getAdapter().getItemViewType(0)); // the gift's row in the comment list too
        FKLiveSVGAAnimationLayout svga = room.findViewById(R.id.svgaGiftPlayerLayout);
        assertTrue(svga.isPlaying());
        assertEquals(View.VISIBLE, svga.getVisibility());

        // Advancing the main looper 3 s lets the animation finish, after which both the player and
        // the gift row are hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(svga.isPlaying());
        assertEquals(View.GONE, svga.getVisibility());
        assertEquals(View.GONE, row.getVisibility());
    }
}
