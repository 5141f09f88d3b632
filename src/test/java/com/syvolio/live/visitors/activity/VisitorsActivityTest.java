package com.syvolio.live.visitors.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.MaskFilterSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.recyclerview.FKFooterViewHolder;
import com.syvolio.live.base.router.PurchaseSuccessEvent;
import com.syvolio.live.base.router.UrlRouter;
import com.syvolio.live.profile.activity.UserProfileActivity;
import com.syvolio.live.visitors.viewholder.RenewViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VisitorsActivityTest {

    private static final String ME = "13800000000";

    private BackendServer server;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
    }

    @After public void tearDown() {
        // The VIP guide's "showing" flag is static: leave no guide open for the next test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        server.stop();
    }

    @Test
    public void aVisitorLinkShowsTheVisitorsMaskedUntilTheUserIsVip() throws InterruptedException {
        server.completeProfile("13900000001", "Alice", "1995-04-02");
        server.completeProfile("13900000002", "Bob", "1996-01-01");
        // Alice visits before Bob, and the list shows Bob first.
        server.visit("13900000001", ME);
        server.visit("13900000002", ME);

        VisitorsActivity screen = openVisitorLink();
        RecyclerView list = screen.findViewById(R.id.visitorsRecyclerView);
        // Three items: the two visitor rows plus one more item after them.
        await(() -> list.getAdapter().getItemCount() == 3);
        // Before VIP a name shows only its first letter followed by "...".
        assertEquals(List.of("B...", "A..."), visitorNames(list, 0));
        assertTrue(blurred(list, 0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.visitorsPurchaseContainerLayout).getVisibility());

        // A masked visitor offers VIP, not the profile.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Tapping a masked visitor starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.closeDialog).performClick();

        // A paid order, then the event the purchase guide posts once it sees it paid.
        TestSupport.payVip(server, ME);
        EventBus.getDefault().post(new PurchaseSuccessEvent());
        // A fourth item appears: the renew row at position 0.
        await(() -> list.getAdapter().getItemCount() == 4);
        RecyclerView.ViewHolder renew = list.findViewHolderForAdapterPosition(0);
        assertTrue(renew instanceof RenewViewHolder);
        // The expiry is one month from today, formatted yyyy/MM/dd.
        String until = LocalDate.now().plusMonths(1).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        assertEquals("Expire date: " + until,
                renew.itemView.<TextView>findViewById(R.id.expireDateTextView).getText().toString());
        // Visitor rows now start at position 1, after the renew row, with full names and no blur.
        assertEquals(List.of("Bob", "Alice"), visitorNames(list, 1));
        assertFalse(blurred(list, 1));
        assertEquals(View.GONE, screen.findViewById(R.id.visitorsPurchaseContainerLayout).getVisibility());

        Thread.sleep(350); // SingleOnClickListener drops a click within 300 ms of the last
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void scrollingLoadsTheNextPageBeforeOneNoMoreFooter() {
        for (int i = 0; i < 12; i++) {
            // Twelve visitors, with keys from "13900001000" to "13900001011".
            server.visit("1390000" + (1000 + i), ME);
        }

        VisitorsActivity screen = openVisitorLink();
        RecyclerView list = screen.findViewById(R.id.visitorsRecyclerView);
        // The first page gives 11 items before any scroll.
        await(() -> list.getAdapter().getItemCount() == 11);

        list.scrollBy(0, 10_000);
        // Scrolling to the end loads the next page: 12 visitor rows plus one more item.
        await(() -> list.getAdapter().getItemCount() == 13);
        list.scrollBy(0, 10_000);
        shadowOf(Looper.getMainLooper()).idle();
        // The second scroll finds no more visitors. Position 12 is the footer, and its text is
        // shown.
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(12);
        assertTrue(footer instanceof FKFooterViewHolder);
        assertEquals(View.VISIBLE, footer.itemView.findViewById(R.id.footerTextView).getVisibility());
        for (int i = 0; i < 12; i++) {
            // All 12 visitor rows share view type 0, since no renew row is added without VIP.
            assertEquals(0, list.getAdapter().getItemViewType(i));
        }
    }

    private VisitorsActivity openVisitorLink() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // openUrl returns true for the visitor link and starts the screen from the given activity.
        // That intent is then used to build the screen.
        assertTrue(UrlRouter.Companion.openUrl(from, "finka2020://visitor?source=test"));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(VisitorsActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VisitorsActivity.class, started).setup().get();
    }

    private static List<String> visitorNames(RecyclerView list, int from) {
        List<String> names = new ArrayList<>();
        // Reads two consecutive names starting at position from.
        for (int i = from; i < from + 2; i++) {
            names.add(nameView(list, i).getText().toString());
        }
        return names;
    }

    private static boolean blurred(RecyclerView list, int position) {
        CharSequence name = nameView(list, position).getText();
        // A name counts as blurred only if its text is Spanned and carries at least one
        // MaskFilterSpan.
        return name instanceof Spanned
                && ((Spanned) name).getSpans(0, name.length(), MaskFilterSpan.class).length > 0;
    }

    private static TextView nameView(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.visitorName);
    }
}
