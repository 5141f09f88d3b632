/*
 * Checks the follower notification fragment against a stub backend signed in as ME. follower()
 * creates a named user who follows ME, and rows() flattens the adapter's items into "#title"
 * strings and names. The first test checks that the newest followers come first, that pages hold
 * ten and that a tap opens the profile. The second checks that after a refresh, followers seen
 * before move under a second title. Each test opens the fragment in a fresh activity, which
 * tearDown destroys before the server stops.
 */
package com.syvolio.live.notify.fragment;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.extension.BundleExtensionKt;
import com.syvolio.live.notify.model.AttentionNotifyModel;
import com.syvolio.live.notify.model.AttentionStatusTitleViewModel;
import com.syvolio.live.profile.activity.UserProfileActivity;
import com.syvolio.live.profile.model.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AttentionNotifyFragmentTest {

    /**
     * The signed-in account; every follower() call follows it.
     */
    private static final String ME = "13800000000";

    private BackendServer server;
    private ActivityController<FragmentActivity> controller;

    /**
     * The server is started and signed in before each test, so open() can load at once.
     */
    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
    }

    @After public void tearDown() {
        // controller is set only if open() ran; the activity is torn down before the server it
        // talks to stops.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * commitNow makes the fragment's view exist on return, so callers can call requireView right
     * away.
     */
    private AttentionNotifyFragment open() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        AttentionNotifyFragment fragment = new AttentionNotifyFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void follower(BackendServer server, int i) {
        // i makes each follower distinct, for example i = 11 gives the name "User11".
        server.completeProfile("1390000100" + i, "User" + i, "1995-01-01");
        server.follow("1390000100" + i, ME);
    }

    /** The list as titles and names. */
    private static List<String> rows(AttentionNotifyFragment fragment) {
        List<String> rows = new ArrayList<>();
        for (Object item : fragment.getAdapter().getDataList()) {
            // Titles are prefixed with "#" to tell them apart from user names; items of any other
            // type add nothing.
            if (item instanceof AttentionStatusTitleViewModel) rows.add("#" + ((AttentionStatusTitleViewModel) item).getStatusTitle());
            if (item instanceof AttentionNotifyModel) rows.add(((AttentionNotifyModel) item).getFromUser().getName());
        }
        return rows;
    }

    @Test
    public void newFollowersComeLatestFirstPageByPageAndATapOpensTheProfile() {
        // Twelve followers are more than one page, so a second load is needed.
        for (int i = 0; i < 12; i++) follower(server, i);
        AttentionNotifyFragment fragment = open();
        RecyclerView list = fragment.requireView().findViewById(R.id.baseListRecyclerView);
        // Latest first: User11 followed last, so it heads the list under the "New" title.
        await(() -> list.getAdapter().getItemCount() == 12);  // the title, 10 users, the footer
        assertEquals(List.of("#New", "User11", "User10", "User9"), rows(fragment).subList(0, 4));

        // Scrolling far past the end triggers the next page; 13 rows are the title plus all twelve
        // names, with the earliest follower, User0, last.
        list.scrollBy(0, 10_000);
        await(() -> rows(fragment).size() == 13);
        assertEquals("User0", rows(fragment).get(12));

        // Scrolls back and lets layout run so the holder at position 1, the first user after the
        // title, is bound.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), started.getComponent().getClassName());
        // The profile screen receives the tapped row's User model.
        assertEquals("User11", BundleExtensionKt.getModel(started, User.class).getName());
    }

    @Test
    public void followersSeenBeforeComeUnderEarlier() {
        follower(server, 1);
        AttentionNotifyFragment fragment = open();
        await(() -> rows(fragment).equals(List.of("#New", "User1")));

        // A second follower arrives after User1 has been shown; refresh must move User1 under the
        // "Earlier" title.
        follower(server, 2);
        fragment.refresh();
        await(() -> rows(fragment).equals(List.of("#New", "User2", "#Earlier", "User1")));
    }
}
