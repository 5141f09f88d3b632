/*
 * Tests the VIP purchase guide dialog against a local backend, for a signed-in user on a bare
 * FKBaseActivity. Each test opens the guide, picks a payment method and a price row, and taps
 * purchase. It then checks the order string handed to PayTask, the server's order state, the VIP
 * flag on LocalStore's current user and the number of PurchaseSuccessEvents posted.
 * awaitWithoutMainLooper waits on the server alone, so the app's queued work stays unrun until the
 * test has marked an order paid. tearDown dismisses every shown dialog because the guide keeps a
 * static showing flag.
 */
package com.syvolio.live.vip.wrapper;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.activity.FKBaseActivity;
import com.syvolio.live.base.router.PurchaseSuccessEvent;
import com.syvolio.live.base.utils.storage.LocalStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VipPurchaseGuideWrapperTest {

    private static final String ME = "13800000000";

    private BackendServer server;
    private FKBaseActivity activity;

    /** Counts the PurchaseSuccessEvents posted. */
    public static class Purchases {
        public int count;
        /**
         * Counts every event delivered to this subscriber while it is registered.
         */
        @Subscribe public void onEvent(PurchaseSuccessEvent event) { count++; }
    }

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
        // A bare FKBaseActivity hosts the guide and its progress dialog.
        activity = Robolectric.buildActivity(FKBaseActivity.class).setup().get();
    }

    @After public void tearDown() {
        // The guide's "showing" flag is static: leave no guide open for the next test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        server.stop();
    }

    @Test
    public void anAlipayPurchaseMakesTheUserVipOnlyOnceTheServerHasItPaid() {
        Purchases purchases = new Purchases();
        // Registered on the default bus before the guide opens, and unregistered in finally so
        // that a failed assertion leaves no subscriber behind.
        EventBus.getDefault().register(purchases);
        try {
            Dialog guide = openGuide();
            // The four prices in list order, the subscription last.
            assertEquals(List.of("1 month", "3 months", "12 months", "Monthly plan"), priceNames(guide));

            // Alipay comes back without a payment: the order stays unpaid, the user non-VIP.
            buyWithAlipay(guide);
            await(() -> !guide.isShowing());
            String firstOrder = server.lastOrderId(ME);
            assertNotNull(firstOrder);
            // The order string carries the server's order id, 30 as the 1-month amount and the
            // price name as subject.
            assertEquals("out_trade_no=" + firstOrder + "&total_amount=30&subject=1 month", PayTask.lastOrderInfo());
            // With the unpaid order the progress dialog is gone, the user is not VIP and no event
            // was posted.
            assertFalse(activity.isProgressDialogShowing());
            assertFalse(LocalStore.INSTANCE.getCurrentUser().get().getVip());
            assertEquals(0, purchases.count);

            // Again, and this time the order is paid at the server before the app asks its state.
            Dialog again = openGuide();
            buyWithAlipay(again);
            // Waits only for the server to record a new order. The looper is not run, so the app's
            // check of the order state stays queued.
            awaitWithoutMainLooper(() -> !Objects.equals(firstOrder, server.lastOrderId(ME)));
            // The order is paid at the server before the queued check runs.
            server.markOrderPaid(server.lastOrderId(ME));
            // await now runs the queued work. The app sees the paid order and posts exactly one
            // event.
            await(() -> purchases.count == 1);
            assertFalse(again.isShowing());
            assertTrue(LocalStore.INSTANCE.getCurrentUser().get().getVip());
        } finally {
            EventBus.getDefault().unregister(purchases);
        }
    }

    @Test
    public void aSubscriptionIsPaidWithWeChatOnlyAndTheTappedPriceIsBought() {
        Dialog guide = openGuide();
        RadioButton aliPay = guide.findViewById(R.id.aliPayRadioButton);
        RadioButton weChat = guide.findViewById(R.id.weChatPayRadioButton);
        // Alipay is selected first so that the subscription row visibly switches it off.
        aliPay.performClick();

        // Row 3 is the monthly plan. Choosing it disables Alipay and checks WeChat.
        priceRow(guide, 3).performClick();
        assertFalse(aliPay.isEnabled());
        assertTrue(weChat.isChecked());

        // Row 1, 3 months, enables Alipay again, and the order string shows 78 as its amount.
        priceRow(guide, 1).performClick();
        assertTrue(aliPay.isEnabled());
        buyWithAlipay(guide);
        await(() -> !guide.isShowing());
        assertEquals("out_trade_no=" + server.lastOrderId(ME) + "&total_amount=78&subject=3 months",
                PayTask.lastOrderInfo());
    }

    private Dialog openGuide() {
        new VipPurchaseGuideWrapper().showVipPurchaseDialog(activity, VipPurchaseGuideType.Privacy);
        // Waits for a dialog that is showing and holds the purchase button, so that it is the
        // guide and not some other dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.vipPurchaseButton) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void buyWithAlipay(Dialog guide) {
        guide.<RadioButton>findViewById(R.id.aliPayRadioButton).performClick();
        guide.findViewById(R.id.vipPurchaseButton).performClick();
    }

    private static List<String> priceNames(Dialog guide) {
        RecyclerView prices = guide.findViewById(R.id.vipPurchaseRecyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < prices.getAdapter().getItemCount(); i++) {
            // Each row's monthNum text is its price name. Rows are fetched through priceRow, which
            // scrolls them into view first.
            names.add(priceRow(guide, i).<TextView>findViewById(R.id.monthNum).getText().toString());
        }
        return names;
    }

    /** The row of the price at position, scrolled into view: three prices fit on the screen. */
    private static View priceRow(Dialog guide, int position) {
        RecyclerView prices = guide.findViewById(R.id.vipPurchaseRecyclerView);
        prices.scrollToPosition(position);
        // Idling after scrolling lets the row bind before its holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return prices.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the server while the app's answers stay queued on the main looper. */
    private static void awaitWithoutMainLooper(java.util.function.BooleanSupplier done) {
        // Gives up after 10 s, polling every 10 ms without touching the main looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
