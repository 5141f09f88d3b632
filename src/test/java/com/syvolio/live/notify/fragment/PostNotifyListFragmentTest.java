/*
 * Checks the post-like and post-comment notification fragments against a stub backend. ME is
 * signed in and ANN is given a profile before each test. open() attaches a fragment, waits for
 * exactly one row plus the footer and lets layout bind it. The tests check the row's text and
 * which screen each tap starts, read one at a time through nextStarted().
 */
package com.syvolio.live.notify.fragment;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.extension.BundleExtensionKt;
import com.syvolio.live.feed.activity.FeedDetailActivity;
import com.syvolio.live.feed.model.FeedModel;
import com.syvolio.live.profile.activity.UserProfileActivity;
import com.syvolio.live.profile.model.User;

import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PostNotifyListFragmentTest {

    private static final String ME = "13800000000";
    private static final String ANN = "13900000001";

    private BackendServer server;
    private ActivityController<FragmentActivity> controller;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
        // ANN gets a name so the rows can show "Ann".
        server.completeProfile(ANN, "Ann", "1995-03-02");
    }

    @After public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** The fragment's list once its first row has come and been laid out. */
    private RecyclerView open(PostNotifyListFragment fragment) {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.baseListRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);  // the row and the footer
        // Lets layout run so findViewHolderForAdapterPosition(0) returns a bound holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private Intent nextStarted() {
        // Each call takes the next recorded start, so calls must follow the order of the taps.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void aLikeOfMyPostOpensThePostAndItsAvatarTheLiker() {
        String postId = server.addImagePost(ME, "My post", null);
        // With these two likes excluded, Ann's like on the next line is the only notification,
        // which is what open() waits for.
        server.likePost(ME, postId);                    // my own like is no notification
        server.likePost(ANN, server.addImagePost(ANN, "Ann's post", null));  // nor a like of another's post
        server.likePost(ANN, postId);
        RecyclerView.ViewHolder row = open(new PostLikeNotifyFragment()).findViewHolderForAdapterPosition(0);
        assertEquals("Ann", ((TextView) row.itemView.findViewById(R.id.notifyUserNameTextView)).getText().toString());
        assertEquals("Liked your post", ((TextView) row.itemView.findViewById(R.id.notifyDescriptionTextView)).getText().toString());

        // A row tap opens the liked post, matched by its id.
        row.itemView.performClick();
        Intent detail = nextStarted();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(postId, BundleExtensionKt.getModel(detail, FeedModel.class).getPostId());

        // A tap on the avatar opens the liker's profile instead of the post.
        row.itemView.findViewById(R.id.notifyUserAvatarImageView).performClick();
        Intent profile = nextStarted();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Ann", BundleExtensionKt.getModel(profile, User.class).getName());
    }

    @Test
    public void aCommentOnMyPostShowsItAndOpensThePostAtItsComments() {
        String postId = server.addImagePost(ME, "My post", null);
        server.commentPost(ANN, postId, "Lovely light");
        RecyclerView.ViewHolder row = open(new PostCommentNotifyFragment()).findViewHolderForAdapterPosition(0);
        // For a comment, the description line shows the comment text itself.
        assertEquals("Lovely light", ((TextView) row.itemView.findViewById(R.id.notifyDescriptionTextView)).getText().toString());

        row.itemView.performClick();
        Intent detail = nextStarted();
        assertEquals(postId, BundleExtensionKt.getModel(detail, FeedModel.class).getPostId());
        // Defaults to false, so a missing extra fails the check.
        assertTrue(detail.getBooleanExtra("SCROLL_TO_COMMENT", false));
    }
}
