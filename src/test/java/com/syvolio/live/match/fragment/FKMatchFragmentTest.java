/*
 * Exercises the Match page of a signed-in MainActivity under Robolectric. Each test seeds profiles
 * on a local BackendServer, builds the activity, finds FKMatchFragment inside
 * FKMatchContainerFragment, and drives the swipe cards through buttons, EventBus events and
 * permission results. It then checks the swipes the server recorded. The main looper only moves
 * when a helper idles it, so tests advance it by the delays the page waits on. topCardTexts reads
 * every TextView on the top card of a SwipeFlingAdapterView. The MatchUserAdapter companion is
 * cleared before and after each test so cards from one test can't show up in another.
 */
package com.syvolio.live.match.fragment;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.syvolio.live.MainActivity;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.match.adapter.MatchUserAdapter;
import com.syvolio.live.match.event.MatchJumpProfileEvent;
import com.syvolio.live.profile.activity.UserProfileActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FKMatchFragmentTest {

    private static final String ME = "13800000000";
    private static final String ALICE = "13900001001";
    private static final String BOB = "13900001002";

    private BackendServer server;
    private MainActivity activity;
    private View page;

    @Before public void setUp() {
        MatchUserAdapter.Companion.clearAll();
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
    }

    @After public void tearDown() {
        server.stop();
        MatchUserAdapter.Companion.clearAll();
    }

    @Test
    public void cardsLoadFromTheStandInsUsers() {
        twoUsers();
        start();
        await(() -> topCardTexts(R.id.swipeFlingAdapterView).contains("Alice"));
        // Once cards are shown, followingLayout is expected to be visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.followingLayout).getVisibility());
    }

    @Test
    public void theLikeButtonSendsALikeAndTheNopeButtonANope() {
        twoUsers();
        start();
        await(() -> topCardTexts(R.id.swipeFlingAdapterView).contains("Alice"));

        tapAndSettle(R.id.followButton);
        // A like reaches the server as the swipe recorded for the pair ME and ALICE. Alice's card
        // leaves and Bob's comes to the top.
        await(() -> "like".equals(server.matchSwipe(ME, ALICE)));
        await(() -> topCardTexts(R.id.swipeFlingAdapterView).contains("Bob"));

        tapAndSettle(R.id.nopeButton);
        await(() -> "nope".equals(server.matchSwipe(ME, BOB)));
    }

    @Test
    public void followingTheCardsUserOnTheirProfileLikesTheCard() {
        twoUsers();
        start();
        await(() -> topCardTexts(R.id.swipeFlingAdapterView).contains("Alice"));

        EventBus.getDefault().post(new MatchJumpProfileEvent()); // the card's menu: its user's profile
        // The event makes MainActivity start UserProfileActivity. Building that activity from the
        // captured intent shows the profile of the top card's user.
        ActivityController<UserProfileActivity> profile = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        RecyclerView list = profile.get().findViewById(R.id.userProfileRecyclerView);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Following from the profile's first row is expected to count as a like for the card,
        // which removes Alice from the stack.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.followImageView).performClick();

        await(() -> "like".equals(server.matchSwipe(ME, ALICE)));
        await(() -> topCardTexts(R.id.swipeFlingAdapterView).contains("Bob"));
        // Drives the profile through pause, stop and destroy so it ends before the test does.
        profile.pause().stop().destroy();
    }

    @Test
    public void undoingTheLastNopeBringsTheCardBackAndLikingItSendsALike() {
        twoUsers();
        start();
        await(() -> topCardTexts(R.id.swipeFlingAdapterView).contains("Alice"));

        tapAndSettle(R.id.nopeButton);
        await(() -> "nope".equals(server.matchSwipe(ME, ALICE)));
        // The undo control is looked up on the activity, not the page, and is expected to appear
        // only after a nope.
        View cancelNope = activity.findViewById(R.id.leftImageView);
        await(() -> cancelNope.getVisibility() == View.VISIBLE);

        cancelNope.performClick();
        // After 300 ms the cancelNopeLayout stack is shown with Alice back on top, and the undo
        // control itself has hidden.
        idle(300);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cancelNopeLayout).getVisibility());
        assertEquals(View.GONE, cancelNope.getVisibility());
        await(() -> topCardTexts(R.id.cancelNopeSwipeAdapterView).contains("Alice"));

        // Liking the restored card replaces the earlier nope for Alice with a like, closes the
        // undo stack and leaves Bob on the main stack.
        tapAndSettle(R.id.followButton);
        await(() -> "like".equals(server.matchSwipe(ME, ALICE)));
        assertEquals(View.GONE, page.findViewById(R.id.cancelNopeLayout).getVisibility());
        assertTrue(topCardTexts(R.id.swipeFlingAdapterView).contains("Bob"));
    }

    @Test
    public void aSwipeAfterANopeDropsTheUndo() {
        twoUsers();
        // A third card: with none left the undo button hides anyway.
        server.completeProfile("13900001003", "Carol", "1995-05-05");
        start();
        await(() -> topCardTexts(R.id.swipeFlingAdapterView).contains("Alice"));

        tapAndSettle(R.id.nopeButton);
        View cancelNope = activity.findViewById(R.id.leftImageView);
        await(() -> cancelNope.getVisibility() == View.VISIBLE);

        // Liking Bob after the nope is expected to hide the undo control. Because Carol keeps a
        // card on the stack, the hide must come from the swipe itself.
        tapAndSettle(R.id.followButton);
        await(() -> "like".equals(server.matchSwipe(ME, BOB)));
        assertEquals(View.GONE, cancelNope.getVisibility());
    }

    @Test
    public void theIntroBlocksTouchesUntilItEndsAndPlaysOnlyOnce() {
        twoUsers();
        // Setting the stored flag makes the page play its intro when it starts.
        LocalStore.INSTANCE.getShowMatchLoadingAnimation().set(true);
        start();
        await(() -> topCardTexts(R.id.swipeFlingAdapterView).contains("Alice"));
        // 100 ms into the intro, the window still carries FLAG_NOT_TOUCHABLE.
        idle(100);
        assertTrue(notTouchable());

        // By 7 seconds the intro has ended and the flag is cleared. The stored setting has been
        // set to false, so the intro won't play on the next start.
        idle(7_000);
        assertFalse(notTouchable());
        assertEquals(Boolean.FALSE, LocalStore.INSTANCE.getShowMatchLoadingAnimation().get());
    }

    @Test
    public void withNoMoreUsersTheBrowsedAllUsersPromptShows() {
        // No profiles are seeded, so the server offers no candidates. The page shows the
        // browsed-all prompt with its button gone.
        start();
        View prompt = page.findViewById(R.id.matchFaultPromptLayout);
        await(() -> prompt.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.browsed_all_users), text(prompt, R.id.matchFaultTitleTextView));
        assertEquals(activity.getString(R.string.renew_matching_new_users), text(prompt, R.id.matchFaultDescriptionTextView));
        assertEquals(View.GONE, prompt.findViewById(R.id.matchFaultButton).getVisibility());
    }

    @Test
    public void withoutALocationTheNoLocationPromptShows() {
        twoUsers();
        // Users exist, but the server reports no match location for ME, so the fault prompt asks
        // for access instead of showing cards.
        server.setMatchLocationUnavailable(ME, true);
        start();
        View prompt = page.findViewById(R.id.matchFaultPromptLayout);
        await(() -> prompt.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.unable_get_your_location), text(prompt, R.id.matchFaultTitleTextView));
        assertEquals(activity.getString(R.string.allow_access), text(prompt, R.id.matchFaultButton));
    }

    @Test
    public void allowingAccessOnTheNoLocationPromptSearchesAgainOnceGranted() {
        twoUsers();
        server.setMatchLocationUnavailable(ME, true);
        start();
        View prompt = page.findViewById(R.id.matchFaultPromptLayout);
        await(() -> prompt.getVisibility() == View.VISIBLE);

        // Location is made available again before the tap, so the search repeated after the grant
        // can return Alice.
        server.setMatchLocationUnavailable(ME, false);
        prompt.findViewById(R.id.matchFaultButton).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The grant is applied on the shadow application and then delivered to the activity by
        // hand, with one PERMISSION_GRANTED entry for each requested permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // The prompt turns INVISIBLE as soon as the result is handled, before the new cards
        // arrive.
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        await(() -> topCardTexts(R.id.swipeFlingAdapterView).contains("Alice"));
    }

    private void twoUsers() {
        server.completeProfile(ALICE, "Alice", "1995-05-05");
        server.completeProfile(BOB, "Bob", "1996-06-06");
    }

    /** MainActivity signed in shows the Match page; the cards' adapter is attached 500 ms later. */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The container is found by its tag in MainActivity's fragment manager, and
        // FKMatchFragment by its tag in the container's child manager. requireView throws if the
        // page has no view yet.
        FKMatchContainerFragment container = (FKMatchContainerFragment)
                activity.getSupportFragmentManager().findFragmentByTag("MainPager:Match");
        page = container.getChildFragmentManager().findFragmentByTag("FKMatchFragment").requireView();
        idle(500);
    }

    /** Taps the button, then lets the card's 200 ms exit run. */
    private void tapAndSettle(int id) {
        page.findViewById(id).performClick();
        idle(300);
    }

    private boolean notTouchable() {
        // A nonzero result of masking the window flags means the intro is still blocking touches.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    private static void idle(long millis) {
        // Advances the paused main looper by the given time and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<String> topCardTexts(int stackId) {
        // Each call idles 50 ms first, so a predicate that calls this also moves the clock forward
        // every time it is checked.
        idle(50);
        View top = ((SwipeFlingAdapterView) page.findViewById(stackId)).getSelectedView();
        List<String> texts = new ArrayList<>();
        // An empty stack has no selected view, which yields an empty list rather than an
        // exception.
        if (top != null) collect(top, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Walks the tree depth-first: a TextView's text is added before its children are visited,
        // and a ViewGroup's children are visited in index order.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static String text(View parent, int id) {
        // Casts without checking, so the id must name a TextView or a subclass of it such as a
        // Button.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
