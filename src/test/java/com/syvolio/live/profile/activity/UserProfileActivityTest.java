/*
 * Checks another user's profile screen against the stub backend: its rows, the post tap, the
 * follow button, the age shown, and the prompts the server sets. Each test creates ALICE's posts
 * and reads the post's author as the app parses it, with authorOf. It then opens the screen for
 * that User through the companion start method, called from a launcher activity. setUp signs in ME
 * for every test; tearDown destroys the screen, empties the profile feed cache and stops the
 * backend.
 */
package com.syvolio.live.profile.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.ObservableExtensionKt;
import com.syvolio.live.base.network.RequestDisposableCallback;
import com.syvolio.live.base.sensorslog.ProfileSensorContext;
import com.syvolio.live.base.sensorslog.SensorPosition;
import com.syvolio.live.feed.activity.FeedDetailListActivity;
import com.syvolio.live.feed.helper.ProfileFeedListCache;
import com.syvolio.live.profile.adapter.UserProfileAdapter;
import com.syvolio.live.profile.holder.ProfileHeaderViewModel;
import com.syvolio.live.profile.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    private static final String ME = "13800000000";
    private static final String ALICE = "13900000001";

    private BackendServer server;
    private ActivityController<UserProfileActivity> controller;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
        // Gives ALICE a name and birthday; theInfoLineShowsTheAgeFromTheBirthday computes its
        // expected age from this same birthday.
        server.completeProfile(ALICE, "Alice", "1995-04-02");
    }

    @After public void tearDown() {
        if (controller != null) controller.destroy();
        ProfileFeedListCache.INSTANCE.getCache().clear();  // the post screens these tests start are not opened
        server.stop();
    }

    @Test
    public void showsTheProfileWithThePostsAndATapOnAPostOpensThem() {
        // Added before the post the screen is opened with, so ALICE has two posts.
        server.addImagePost(ALICE, "Older", null);
        UserProfileActivity screen = open(authorOf(server.addImagePost(ALICE, "Newer", null)));
        RecyclerView list = screen.findViewById(R.id.userProfileRecyclerView);
        // No prompts: the header, summary and post count, then the posts and the footer.
        await(() -> list.getAdapter().getItemCount() == 6 && screen.profileUser().getPostCount() == 2);
        // Scrolling first makes sure the holder at that position is bound before it is read.
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The post count row formats latest_new_post with the count, here 2.
        assertEquals(screen.getString(R.string.latest_new_post, 2), text(list, 2, R.id.postCountTitleTextView));

        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 4 is the second post row, after the header, summary, count and first post.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedDetailListActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aProfileOpenedWithTheApplicationContextStartsInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // The Application is not an activity, so the intent must carry FLAG_ACTIVITY_NEW_TASK for
        // Android to start it.
        UserProfileActivity.Companion.start(app, authorOf(server.addImagePost(ALICE, "Hi", null)),
                new ProfileSensorContext(null, null, false, SensorPosition.Unknown, null, null, null), false, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theInfoLineShowsTheAgeFromTheBirthday() {
        UserProfileActivity screen = open(authorOf(server.addImagePost(ALICE, "Hi", null)));
        RecyclerView list = screen.findViewById(R.id.userProfileRecyclerView);
        // Whole years between the birthday and today; on the day before the birthday in any year,
        // this gives one less than on the birthday itself.
        String age = String.valueOf(java.time.Period.between(java.time.LocalDate.of(1995, 4, 2), java.time.LocalDate.now()).getYears());
        // Polls until row 0 is bound and the second child of its info layout begins with that age.
        await(() -> list.findViewHolderForAdapterPosition(0) != null && ((TextView) ((ViewGroup) list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.profileUserInfoLayout)).getChildAt(1)).getText().toString().startsWith(age));
    }

    @Test
    public void theFollowButtonFollowsAndUnfollows() {
        UserProfileActivity screen = open(authorOf(server.addImagePost(ALICE, "Hi", null)));
        RecyclerView list = screen.findViewById(R.id.userProfileRecyclerView);
        // Waits for the profile to load before tapping, so the follow button acts on the loaded
        // user.
        await(() -> screen.profileUser().getPostCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.followImageView).performClick();
        // aloha turns true after the first tap and back to false after the second; each change
        // waits on the backend's reply.
        await(() -> screen.profileUser().getAloha());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.followImageView).performClick();
        await(() -> !screen.profileUser().getAloha());
    }

    @Test
    public void showsTheBlackListHighRiskAndAbnormalPromptsTheServerSets() {
        String postId = server.addImagePost(ALICE, "Hi", null);
        // ME blacklists ALICE, and the server marks ALICE as high risk and abnormal with messages
        // the rows must show.
        server.blackList(ME, ALICE);
        server.markHighRisk(ALICE, "Reported by others");
        server.markAbNormal(ALICE, "Account under review");
        UserProfileActivity screen = open(authorOf(postId));
        RecyclerView list = screen.findViewById(R.id.userProfileRecyclerView);
        // block becomes true once the profile carrying these flags has loaded.
        await(() -> screen.profileUser().getBlock());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Row order: the abnormal prompt, the blacklist row, the high risk row, then the header.
        assertEquals("Account under review", text(list, 0, R.id.promptMessage));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.youAddUserToBlackListLayout).getVisibility());
        assertEquals("Reported by others", text(list, 2, R.id.highRiskContentTextView));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.getVisibility());
        assertTrue(((UserProfileAdapter) list.getAdapter()).getItem(3) instanceof ProfileHeaderViewModel);  // no live status row
    }

    /** The author of the post, as the app reads it. */
    private static User authorOf(String postId) {
        AtomicReference<User> user = new AtomicReference<>();
        // Uses the app's handle extension on the feed request; the success callback stores the
        // first item's user, and the other callbacks are null.
        ObservableExtensionKt.handle(NetworkClient.INSTANCE.getFeedService().getPost(postId),
                result -> { user.set(result.getList().get(0).getUser()); return null; }, null, (RequestDisposableCallback) null);
        // handle delivers the result later, so the method polls until the user is set.
        await(() -> user.get() != null);
        return user.get();
    }

    private UserProfileActivity open(User user) {
        // A plain activity serves as the launcher, so start runs from an activity context and its
        // shadow records the started intent.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        UserProfileActivity.Companion.start(launcher, user,
                new ProfileSensorContext(null, null, false, SensorPosition.Unknown, null, null, null), false, null);
        // The screen is built from the intent start produced, so it gets exactly the extras start
        // put in.
        controller = Robolectric.buildActivity(UserProfileActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        return controller.get();
    }

    private static String text(RecyclerView list, int position, int id) {
        // Assumes the holder at position is bound; the lookup returns null, and the call throws,
        // when the row is off screen.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
