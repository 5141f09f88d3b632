/*
 * Opens HashTagFeedListActivity for the hashtag id "tag1", with four posts seeded: two tagged
 * Travel by different users, one tagged Food and one with no tag. It checks the header's name and
 * counts, that only the Travel posts are listed, newest first, and that tapping one starts
 * FeedDetailActivity carrying that post's FeedModel.
 */
package com.syvolio.live.feed.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.feed.model.FeedModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HashTagFeedListActivityTest {

    private static final String ME = "13800000000";
    private static final String ALICE = "13900000001";
    private static final String BOB = "13900000002";

    private BackendServer server;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
    }

    @After public void tearDown() { server.stop(); }

    @Test
    public void theHashTagShowsItsCountsAndOnlyItsPostsAndATapOpensAPost() {
        server.addImagePost(ALICE, "Beach", "Travel");
        server.addImagePost(ALICE, "Pasta", "Food");
        server.addImagePost(BOB, "Mountain", "Travel");
        server.addImagePost(BOB, "No tag", null);

        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        HashTagFeedListActivity.Companion.start(launcher, "tag1", null);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        HashTagFeedListActivity screen = Robolectric.buildActivity(HashTagFeedListActivity.class, started).setup().get();
        RecyclerView list = screen.findViewById(R.id.hashTagRecyclerView);
        // Only the two Travel posts are listed between the header and the footer.
        await(() -> list.getAdapter().getItemCount() == 4);  // header, two posts, footer
        // Lets a frame lay the rows out; unlike the detail tests, the text helper here does not do
        // so itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("#Travel", text(list, 0, R.id.hashTagNameTextView));
        // Two posts by two different users, ALICE and BOB.
        assertEquals("2 posts · 2 people", text(list, 0, R.id.hashTagUserCount));
        List<String> posts = new ArrayList<>();
        for (int i = 1; i <= 2; i++) posts.add(text(list, i, R.id.feedDescriptionTextView));
        // Newest first: Mountain was added after Beach, so it comes first.
        assertEquals(List.of("Mountain", "Beach"), posts);

        // Position 2 is the second post, Beach.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped post travels in the intent as a serializable extra keyed by the FeedModel
        // class name.
        assertEquals("Beach", ((FeedModel) detail.getSerializableExtra(FeedModel.class.getName())).getDescription());
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
