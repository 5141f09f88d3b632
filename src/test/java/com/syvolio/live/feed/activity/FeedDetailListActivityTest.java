/*
 * Opens FeedDetailListActivity with a FeedListPagerDataSource built from a first page fetched
 * through the app's FeedService, a start index and a function that loads later pages by cursor.
 * The screen must open at that index, fetch the next page at once, and once destroyed leave
 * ProfileFeedListCache empty.
 */
package com.syvolio.live.feed.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.ObservableExtensionKt;
import com.syvolio.live.base.network.RequestDisposableCallback;
import com.syvolio.live.base.network.model.ListResult;
import com.syvolio.live.feed.helper.FeedListPagerDataSource;
import com.syvolio.live.feed.helper.ProfileFeedListCache;
import com.syvolio.live.feed.model.FeedModel;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailListActivityTest {

    private static final String ME = "13800000000";
    private static final String ALICE = "13900000001";

    private BackendServer server;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
    }

    @After public void tearDown() { server.stop(); }

    @Test
    public void thePostsShowFromTheOneOpenedAndTheNextPagesLoadThroughTheDataSource() {
        // Thirteen posts make a full first page of ten and a second page of three.
        for (int i = 1; i <= 13; i++) server.addImagePost(ALICE, "Post " + i, null);
        // A list's first page (the recommended posts: Alice's, newest first), as a list screen had it.
        AtomicReference<ListResult<FeedModel>> page = new AtomicReference<>();
        ObservableExtensionKt.handle(NetworkClient.INSTANCE.getFeedService().getRecommendFeedList(null),
                result -> { page.set(result); return null; }, null, (RequestDisposableCallback) null);
        await(() -> page.get() != null);
        // The first page is capped at ten posts, so three remain for the data source to fetch.
        assertEquals(10, page.get().getList().size());

        // Index 9 is the last post of the first page; the next cursor and the lambda let the data
        // source ask for the page after it.
        FeedListPagerDataSource dataSource = new FeedListPagerDataSource(page.get().getList(), 9,
                page.get().getNextCursorId(), pageId -> NetworkClient.INSTANCE.getFeedService().getRecommendFeedList(pageId));
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        FeedDetailListActivity.Companion.start(launcher, dataSource, "Liked posts", null);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<FeedDetailListActivity> controller =
                Robolectric.buildActivity(FeedDetailListActivity.class, started).setup();
        FeedDetailListActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.detailListRecyclerView);

        // Opened on the last post of the page: it shows first, and the next page comes at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(9, layout.findFirstVisibleItemPosition());
        // The posts come newest first, so position 9 holds Post 13 − 9 = Post 4.
        assertEquals("Post 4", ((TextView) list.findViewHolderForAdapterPosition(9).itemView
                .findViewById(R.id.feedDescriptionTextView)).getText().toString());
        // The second page adds the remaining three posts, giving 10 + 3 = 13 rows.
        await(() -> list.getAdapter().getItemCount() == 13);
        // View type 0 is a post row, so the last row is a post and no footer follows it.
        assertTrue(list.getAdapter().getItemViewType(12) == 0);  // the last post, no footer after it
        assertEquals(13, dataSource.getFeedModelList().size());

        // Closed, the screen lets its data source go.
        screen.finish();
        // destroy runs the screen's teardown, after which the cache must hold nothing.
        controller.destroy();
        assertTrue(ProfileFeedListCache.INSTANCE.getCache().isEmpty());
    }
}
