/*
 * Exercises the relation user lists against a stub backend seeded with three other accounts and a
 * fixed follow graph, opening them the way the settings drawer does. open starts the activity
 * through its companion start method, waits for the current page of the container fragment to load
 * rows, and returns that page's list. names reduces a list to its user names in adapter order. The
 * tests check which users each page shows and in what order, plus the order menu, the grid and
 * line styles, the entry for removed accounts and the row tap.
 */
package com.syvolio.live.profile.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.fragment.FKMenuFragment;
import com.syvolio.live.profile.fragment.RelationUserListContainerFragment;
import com.syvolio.live.profile.holder.NonexistentUserEnterViewModel;
import com.syvolio.live.profile.holder.UserListViewModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RelationUserListActivityTest {

    /**
     * Account ids for the signed-in user and three others, passed as they stand to the stub
     * backend.
     */
    private static final String ME = "13800000000", ANN = "13800000001", BEA = "13800000002", CID = "13800000003";

    private BackendServer server;
    private ActivityController<RelationUserListActivity> controller;

    @Before public void setUp() {
        server = TestSupport.startServer();
        server.completeProfile(ANN, "Ann", "1995-03-02");
        server.completeProfile(BEA, "Bea", "1990-07-15");
        server.completeProfile(CID, "Cid", "1988-01-09");
        // The follows run in this order. ME's followers are ANN then BEA, and ME follows ANN then
        // CID. Only ANN both follows ME and is followed by ME, which makes ANN the one friend.
        server.follow(ANN, ME);
        server.follow(ME, ANN);
        server.follow(BEA, ME);
        server.follow(ME, CID);
    }

    @After public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** Opens the lists as the settings drawer does, on page type; the shown page's list. */
    private RecyclerView open(int type) {
        TestSupport.signIn(server, ME);
        // Started from the application context, the start call only records an intent on the
        // application's shadow; the test takes that intent and builds the activity from it.
        RelationUserListActivity.Companion.start(RuntimeEnvironment.getApplication(), type);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(RelationUserListActivity.class, intent).setup();
        // Runs posted main-looper work for 100 ms, so the container and its current page exist
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = container().getCurrentFragment().requireView().findViewById(R.id.baseListRecyclerView);
        await(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private RelationUserListContainerFragment container() {
        // The container fragment sits in the activity's content view.
        return (RelationUserListContainerFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static String names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only UserListViewModel items count, so other row kinds in the adapter leave the joined
        // string unchanged; for example, two user rows give Bea,Ann.
        for (Object item : ((com.syvolio.live.profile.adapter.UserListAdapter) list.getAdapter()).getDataList()) {
            if (item instanceof UserListViewModel) names.add(((UserListViewModel) item).getUser().getName());
        }
        return String.join(",", names);
    }

    private View title(int id) {
        return container().requireView().findViewById(R.id.containerTitleLayout).findViewById(id);
    }

    @Test
    public void friendsAreTheUsersWhoFollowBack() {
        // Page type 0 is the friends page, so the pager shows item 0.
        RecyclerView list = open(0);
        assertEquals(0, ((ViewPager) container().requireView().findViewById(R.id.containerViewPager)).getCurrentItem());
        assertEquals("Ann", names(list));
    }

    @Test
    public void followYouListsFollowersNewestFirst() {
        // BEA followed ME after ANN did, so BEA comes first.
        assertEquals("Bea,Ann", names(open(1)));
    }

    @Test
    public void youFollowedListsFollowedUsersNewestFirst() {
        assertEquals("Cid,Ann", names(open(2)));
    }

    @Test
    public void theOrderMenuSortsByActivityAndLocation() throws Exception {
        server.signIn(CID); // on their own devices: the app's requests carry none of their tokens
        // The short sleep gives ANN's sign-in a later time than CID's, which the activity order
        // relies on.
        Thread.sleep(5);
        server.signIn(ANN);
        // ME and CID differ by 0.001 degrees of latitude, about 110 m, while ANN is 0.46 degrees
        // away, about 51 km, so the location order puts CID first.
        server.setLocation(ME, 22.54, 114.05);
        server.setLocation(ANN, 23.0, 114.05);
        server.setLocation(CID, 22.541, 114.05);
        RecyclerView list = open(2);
        assertEquals("Cid,Ann", names(list));

        // Menu item 1 orders by activity: ANN signed in last, so ANN comes first.
        chooseOrder(1);
        await(() -> names(list).equals("Ann,Cid"));
        // Passes real time between the two menu choices.
        Thread.sleep(350);
        chooseOrder(2);
        await(() -> names(list).equals("Cid,Ann"));
    }

    /**
     * Opens the order menu from the title's right image and idles so the menu fragment is added.
     * It then taps the menu row at index and idles again so the new order is applied. In the test
     * above, index 1 sorts by activity and index 2 by location.
     */
    private void chooseOrder(int index) {
        title(R.id.rightImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FKMenuFragment menu = (FKMenuFragment) controller.get().getSupportFragmentManager().findFragmentByTag("FKMenuFragment");
        ((ViewGroup) menu.requireView().findViewById(R.id.menuItemsLayout)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStyleImageSwitchesTheGridToLines() {
        RecyclerView list = open(1);
        // The followers list starts in the grid style.
        View cell = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, cell.findViewById(R.id.userListGridLayout).getVisibility());

        ((ViewGroup) title(R.id.rightImageLayout)).getChildAt(0).performClick();
        // The style switch rebinds the rows, so the holder at position 0 is looked up again rather
        // than reusing cell.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View line = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, line.findViewById(R.id.userListLinearLayout).getVisibility());
        assertEquals(View.GONE, line.findViewById(R.id.userListGridLayout).getVisibility());
    }

    @Test
    public void removedFollowersGetTheEntryToTheNonexistentUsers() {
        // A fourth account follows ME and is then removed, so it is not among the named users but
        // gives the list its extra entry.
        server.follow("13800000004", ME);
        server.removeAccount("13800000004");
        RecyclerView list = open(1);
        // Four items: the two follower rows, the entry at position 3, and one more item that is
        // not a user row.
        await(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Bea,Ann", names(list));

        RecyclerView.ViewHolder entry = list.findViewHolderForAdapterPosition(3);
        assertEquals(NonexistentUserEnterViewModel.class, ((com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter) list.getAdapter()).getItem(3).getClass());
        entry.itemView.performClick();
        // Tapping the entry starts NonexistentUserActivity from the activity.
        assertEquals(NonexistentUserActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRowOpensTheUsersProfile() {
        RecyclerView list = open(0);
        // Row 0 of the friends page is ANN, the only friend.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), started.getComponent().getClassName());
    }
}
