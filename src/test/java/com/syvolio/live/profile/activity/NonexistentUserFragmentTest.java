/*
 * Checks the follower list for accounts that have been removed. Fifteen users follow ME and then
 * have their accounts removed, and one more follower keeps theirs. The FollowYou fragment loads
 * them ten at a time. A second scroll must end on the no-more footer, and a tap on the last row
 * must open a profile. Each test gets its own server, and this one signs in inside its body.
 */
package com.syvolio.live.profile.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.recyclerview.FKFooterViewHolder;
import com.syvolio.live.profile.holder.RelationType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NonexistentUserFragmentTest {

    private static final String ME = "13800000000";

    private BackendServer server;

    @Before public void setUp() { server = TestSupport.startServer(); }

    @After public void tearDown() { server.stop(); }

    @Test
    public void loadsTheSecondPageOnScrollAndEndsWithTheNoMoreFooter() {
        TestSupport.signIn(server, ME);
        for (int i = 0; i < 15; i++) {
            // Each follower is removed right after following, so the relation stays while the
            // account is gone.
            server.follow("1390000" + (1000 + i), ME);
            server.removeAccount("1390000" + (1000 + i));
        }
        // A follower whose account remains.
        server.follow("13700000000", ME);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NonexistentUserFragment fragment = NonexistentUserFragment.Companion.newInstance(RelationType.FollowYou);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.baseListRecyclerView);
        // 11 = the first ten removed users plus the footer.
        await(() -> list.getAdapter().getItemCount() == 11);

        list.scrollBy(0, 10_000);
        // 16 = all fifteen removed users plus the footer, so the remaining follower is not listed.
        await(() -> list.getAdapter().getItemCount() == 16);

        // Nothing is left to load; the scroll and idle bring the footer into view and bind it at
        // position 15.
        list.scrollBy(0, 10_000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(15);
        assertTrue(footer instanceof FKFooterViewHolder);
        // The footer's text shows once there is no more to load.
        assertEquals(View.VISIBLE, footer.itemView.findViewById(R.id.footerTextView).getVisibility());

        // Position 14 is the last removed user; tapping it still opens a profile screen.
        list.findViewHolderForAdapterPosition(14).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), started.getComponent().getClassName());
    }
}
