/*
 * Tests the staggered recommend grid hosted alone in a bare FragmentActivity against a local
 * backend server. Each test seeds posts on the server and calls showGrid, which triggers the
 * fragment's refresh. The load finishes asynchronously, so each test polls the adapter with await
 * before asserting. setUp starts the server and signs in before any grid exists, and tearDown
 * destroys the hosting activity before stopping the server. One test covers newest-first order,
 * cursor paging and the absence of the signed-in user's posts; the other covers where taps on a
 * card lead.
 */
package com.syvolio.live.feed.fragment;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.extension.BundleExtensionKt;
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel;
import com.syvolio.live.feed.activity.FeedDetailActivity;
import com.syvolio.live.feed.adapter.StaggeredFeedAdapter;
import com.syvolio.live.feed.model.FeedModel;
import com.syvolio.live.profile.activity.UserProfileActivity;
import com.syvolio.live.profile.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

/** The recommend grid; the app places it on no screen, so it is hosted on its own here. */
@RunWith(RobolectricTestRunner.class)
public class StaggeredFeedFragmentTest {

    /**
     * ME is the signed-in account, and ALICE is the other user whose posts fill the grid.
     */
    private static final String ME = "13800000000";
    private static final String ALICE = "13900000001";

    private BackendServer server;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    /**
     * The server must be running before signIn, which goes through it; completeProfile gives ALICE
     * the name "Alice" that the profile test reads back from the intent.
     */
    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
        server.completeProfile(ALICE, "Alice", "1995-05-05");
    }

    @After public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();  // the grid stops listening to PublishManager
        server.stop();
    }

    @Test
    public void listsOtherUsersPostsNewestFirstAndPagesByCursor() {
        // Twelve posts by ALICE and then one by ME, so ME's post is the newest of all, yet the
        // grid must never show it. With pages of 10, the first load gives 10 cards plus the footer
        // (11 items), and the second gives the remaining 2, for 12 cards plus the footer (13
        // items).
        for (int i = 1; i <= 12; i++) server.addImagePost(ALICE, "Post " + i, null);
        String mine = server.addImagePost(ME, "Mine", null);
        RecyclerView grid = showGrid();
        StaggeredFeedAdapter adapter = (StaggeredFeedAdapter) grid.getAdapter();
        await(() -> adapter.getItemCount() == 11);  // a page of 10, then the footer
        // Newest first, so the last post added, "Post 12", sits at position 0.
        assertEquals("Post 12", descriptionAt(grid, 0));
        // A loading footer after the first page means the grid still expects another page.
        assertTrue(adapter.footerModel().isLoading());

        // An offset far beyond the content scrolls to the end, which triggers the next page
        // request.
        grid.scrollBy(0, 100_000);
        await(() -> adapter.getItemCount() == 13);
        // Index 11 is the twelfth card, which is the oldest post; index 12 is the footer.
        assertEquals("Post 1", ((FeedModel) adapter.getItem(11)).getDescription());
        assertTrue(adapter.getItem(12) instanceof FKFooterViewModel);
        assertFalse(adapter.footerModel().isLoading());  // no further page
        // The check runs after both pages have loaded, so ME's post is absent from the whole list,
        // not just the first page.
        for (Object item : adapter.getDataList()) {
            assertFalse(item instanceof FeedModel && ((FeedModel) item).getPostId().equals(mine));
        }
    }

    @Test
    public void aTapOnAPostOpensItsDetailAndOnItsUserRowTheirProfile() {
        // "Older" is added before "Newer", so with newest first "Newer" is at position 0 and
        // "Older" at position 1.
        String older = server.addImagePost(ALICE, "Older", null);
        String newer = server.addImagePost(ALICE, "Newer", null);
        RecyclerView grid = showGrid();
        await(() -> grid.getAdapter().getItemCount() == 3);

        RecyclerView.ViewHolder second = grid.findViewHolderForAdapterPosition(1);
        second.itemView.performClick();
        // getNextStartedActivity pops the intent Robolectric recorded for the activity, so each
        // call returns the next start in order.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(older, BundleExtensionKt.getModel(detail, FeedModel.class).getPostId());

        // The user row on the card at position 0 belongs to ALICE's "Newer" post.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feedHeaderUserLayout).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Alice", BundleExtensionKt.getModel(profile, User.class).getName());
        // This confirms that position 0 really held "Newer", so the profile came from that card's
        // row.
        assertEquals(newer, ((FeedModel) ((StaggeredFeedAdapter) grid.getAdapter()).getItem(0)).getPostId());
    }

    /** The grid in a plain screen, filled by a pull to refresh (its only load). */
    private RecyclerView showGrid() {
        // setup() drives the activity to resumed; commitNow attaches the fragment synchronously,
        // so onRefresh and requireView can run right after.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        StaggeredFeedFragment fragment = new StaggeredFeedFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.onRefresh();
        // The adapter is still empty when this returns, so callers await the item count.
        return fragment.requireView().findViewById(R.id.staggeredFeedRecyclerView);
    }

    private static String descriptionAt(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that isn't laid out, so
        // this only works for rows on screen.
        TextView text = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.staggeredFeedDescription);
        return text.getText().toString();
    }
}
