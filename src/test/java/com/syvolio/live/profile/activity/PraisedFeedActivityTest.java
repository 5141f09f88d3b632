/*
 * Checks the liked-posts screen: ALICE posts twice, ME likes one of the posts, and the screen must
 * list only that one. A tap on it must open the detail list. tearDown destroys the activity,
 * clears the profile feed cache singleton and stops the server.
 */
package com.syvolio.live.profile.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.feed.activity.FeedDetailListActivity;
import com.syvolio.live.feed.helper.ProfileFeedListCache;
import com.syvolio.live.feed.model.FeedModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PraisedFeedActivityTest {

    private static final String ME = "13800000000";
    private static final String ALICE = "13900000001";

    private BackendServer server;
    private ActivityController<PraisedFeedActivity> controller;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
    }

    @After public void tearDown() {
        if (controller != null) controller.destroy();
        // INSTANCE is a single object shared across the test process, so its entries would
        // otherwise carry into later tests.
        ProfileFeedListCache.INSTANCE.getCache().clear();  // the post screens these tests start are not opened
        server.stop();
    }

    @Test
    public void listsThePostsTheUserLikedAndATapOpensThem() {
        // A post ME has not liked, which must not appear.
        server.addImagePost(ALICE, "Not liked", null);
        String liked = server.addImagePost(ALICE, "Liked", null);
        server.likePost(ME, liked);

        controller = Robolectric.buildActivity(PraisedFeedActivity.class).setup();
        PraisedFeedActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.baseListRecyclerView);
        // Two items: the one liked post and the footer.
        await(() -> list.getAdapter().getItemCount() == 2);  // the liked post and the footer
        // Lets layout run so the holder at position 0 is bound before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RecyclerView.ViewHolder post = list.findViewHolderForAdapterPosition(0);
        // The holder is cast to read the FeedModel bound to it and match its id with the liked
        // post.
        assertEquals(liked, ((FeedModel) ((com.syvolio.live.base.recyclerview.FKBaseRecyclerViewHolder) post).getData()).getPostId());
        // The tap opens the post list screen, not a single-post screen.
        post.itemView.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedDetailListActivity.class.getName(), started.getComponent().getClassName());
    }
}
