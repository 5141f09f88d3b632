/*
 * Drives FeedDetailActivity the way a post link opens it: openPostLink hands the link to UrlRouter
 * from a bare Activity, checks that the started intent targets FeedDetailActivity, and builds that
 * screen. It then waits until the list holds at least the post row, the likers row and a comments
 * row. The text and likerAvatars helpers run layOut first so holders exist for the positions they
 * read. Because server replies arrive asynchronously, the tests wait on the rendered views after
 * every tap. Posts, likes and comments are seeded on BackendServer for ALICE and BOB, whose
 * profiles setUp completes so their names can render.
 */
package com.syvolio.live.feed.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.ObservableExtensionKt;
import com.syvolio.live.base.network.RequestDisposableCallback;
import com.syvolio.live.base.router.UrlRouter;
import com.syvolio.live.feed.holder.FeedDetailCommentViewHolder;
import com.syvolio.live.feed.holder.FeedDetailNoCommentViewHolder;
import com.syvolio.live.feed.holder.FeedDetailPraiseListViewHolder;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * The tall screen lets the post, the likers and several comment rows all lay out at once, so
 * findViewHolderForAdapterPosition finds holders without scrolling first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FeedDetailActivityTest {

    private static final String ME = "13800000000";
    private static final String ALICE = "13900000001";
    private static final String BOB = "13900000002";

    private BackendServer server;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
        server.completeProfile(ALICE, "Alice", "1995-04-02");
        server.completeProfile(BOB, "Bob", "1996-01-01");
    }

    @After public void tearDown() { server.stop(); }

    /** Opens the post link as the app does (UrlRouter, PostUrlJumper), then the screen it started. */
    private FeedDetailActivity openPostLink(String postId) {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UrlRouter.Companion.openUrl(launcher, "finka2020://post?postId=" + postId));
        // openUrl can return before the screen is started, so the test waits for a pending start
        // before taking it.
        await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), started.getComponent().getClassName());
        FeedDetailActivity screen = Robolectric.buildActivity(FeedDetailActivity.class, started).setup().get();
        // Three rows are the minimum: the post (0), the likers row (1) and either the no-comment
        // row or the first comment (2).
        await(() -> list(screen).getAdapter().getItemCount() >= 3);
        layOut();
        return screen;
    }

    private static RecyclerView list(FeedDetailActivity screen) {
        return screen.findViewById(R.id.detailRecyclerView);
    }

    private static void layOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));  // a frame lays the list out
    }

    private static String text(RecyclerView list, int position, int id) {
        layOut();
        // findViewHolderForAdapterPosition returns null for a position not yet laid out, which is
        // why layOut runs before every read.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static int likerAvatars(RecyclerView list) {
        layOut();
        // Position 1 is always the likers row, and its avatar layout holds one child per user who
        // liked the post.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertTrue(row instanceof FeedDetailPraiseListViewHolder);
        return ((ViewGroup) row.itemView.findViewById(R.id.detailPraiseUserListLayout)).getChildCount();
    }

    @Test
    public void aPostLinkOpensThePostWhoseLikeButtonShowsTheCountTheServerHas() throws InterruptedException {
        String postId = server.addImagePost(ALICE, "Sunny day", null);
        // BOB's like makes the starting count 1; ME's first tap raises it to 2 and the second tap
        // takes it back to 1.
        server.likePost(BOB, postId);

        FeedDetailActivity screen = openPostLink(postId);
        RecyclerView list = list(screen);
        assertEquals("Sunny day", text(list, 0, R.id.feedDescriptionTextView));
        assertEquals("Alice", text(list, 0, R.id.feedUserNameTextView));
        assertEquals("1", text(list, 0, R.id.feedLikeCountTextView));
        await(() -> likerAvatars(list) == 1);
        Thread.sleep(300);  // the screen's own read of the post lands before the tap (a later one shows its older count)
        layOut();

        // The same like view is tapped twice, so the second tap toggles the like that ME's first
        // tap added.
        View like = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feedLikeLayout);
        like.performClick();
        await(() -> text(list, 0, R.id.feedLikeCountTextView).equals("2"));
        await(() -> likerAvatars(list) == 2);

        Thread.sleep(350); // SingleOnClickListener drops a click within 300 ms of the last
        like.performClick();
        await(() -> text(list, 0, R.id.feedLikeCountTextView).equals("1"));
        await(() -> likerAvatars(list) == 1);
    }

    @Test
    public void theLikeRowOpensTheUsersWhoLikedThePost() {
        String postId = server.addImagePost(ALICE, "Sunny day", null);
        server.likePost(BOB, postId);

        FeedDetailActivity screen = openPostLink(postId);
        RecyclerView list = list(screen);
        await(() -> likerAvatars(list) == 1);
        // The click starts the likers screen directly, so the intent can be read at once without
        // waiting.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedLikedUserListActivity.class.getName(), started.getComponent().getClassName());
        FeedLikedUserListActivity likers = Robolectric.buildActivity(FeedLikedUserListActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView users = likers.findViewById(R.id.baseListRecyclerView);
        // With BOB as the only liker, position 0 holds his row.
        await(() -> users.getAdapter().getItemCount() == 2);  // Bob and the footer
        layOut();
        assertEquals("Bob", ((TextView) users.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void aCommentIsSentAndShownButAnEmptyOneIsNot() throws InterruptedException {
        String postId = server.addImagePost(ALICE, "Sunny day", null);

        FeedDetailActivity screen = openPostLink(postId);
        RecyclerView list = list(screen);
        // Before any comment, position 2 is the no-comment placeholder.
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof FeedDetailNoCommentViewHolder);

        EditText input = screen.findViewById(R.id.commentInputEditText);
        // Spaces alone count as empty: the toast is shown and nothing is sent.
        input.setText("   ");
        screen.findViewById(R.id.commentButton).performClick();
        assertEquals("Write a comment first", ShadowToast.getTextOfLatestToast());

        // Spaces the second tap more than 300 ms after the first, the same click window the like
        // test allows for.
        Thread.sleep(350);
        input.setText("Nice light");
        screen.findViewById(R.id.commentButton).performClick();
        // The item count stays at 3 because the new comment takes the placeholder's position; the
        // post's comment count becomes 1 and the input is cleared.
        await(() -> list.getAdapter().getItemCount() == 3 && text(list, 0, R.id.feedCommentCountTextView).equals("1")
                && list.findViewHolderForAdapterPosition(2) instanceof FeedDetailCommentViewHolder);
        // Only the start of the row text is compared with the comment.
        assertTrue(text(list, 2, R.id.commentTextView).startsWith("Nice light"));
        assertEquals("", input.getText().toString());

        // Opened again, the post lists the one comment the server kept.
        RecyclerView again = list(openPostLink(postId));
        await(() -> again.findViewHolderForAdapterPosition(2) instanceof FeedDetailCommentViewHolder);
        assertEquals(3, again.getAdapter().getItemCount());
        assertEquals("1", text(again, 0, R.id.feedCommentCountTextView));
    }

    @Test
    public void theCommentsComeAPageAtATimeAsTheListScrolls() {
        String postId = server.addImagePost(ALICE, "Sunny day", null);
        AtomicInteger sent = new AtomicInteger();
        for (int i = 1; i <= 12; i++) {
            // Each comment is sent through the app's own FeedService as ME, and the loop waits for
            // each reply before the next send, so the server stores them in order.
            ObservableExtensionKt.handle(NetworkClient.INSTANCE.getFeedService().sendComment(postId, "Comment " + i, null),
                    comment -> { sent.incrementAndGet(); return null; }, null, (RequestDisposableCallback) null);
            int expected = i;
            await(() -> sent.get() == expected);
        }

        RecyclerView list = list(openPostLink(postId));
        await(() -> list.getAdapter().getItemCount() == 13);  // post, likers, 10 comments, footer
        // The first page holds ten comments at positions 2 to 11, so position 11 is "Comment 10".
        assertTrue(text(list, 11, R.id.commentTextView).startsWith("Comment 10"));

        // Scrolling well past the end loads the next page: two more comments replace the footer,
        // giving 2 + 12 = 14 rows.
        list.scrollBy(0, 100_000);
        await(() -> list.getAdapter().getItemCount() == 14);  // all 12, no footer
        // Scrolls position 13 into view so it has a bound holder; it holds the last comment.
        list.scrollToPosition(13);
        assertTrue(text(list, 13, R.id.commentTextView).startsWith("Comment 12"));
    }
}
