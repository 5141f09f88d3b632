/*
 * Drives the main screen's Live tab in Robolectric against a local BackendServer. Each test first
 * seeds the server with follows, lives or an ad, then opens MainActivity on the Live tab with
 * mainOnLiveTab and waits for lives with openLiveTab. It then reads the list adapter's data list
 * or clicks rows and checks the intent that was started. setUp starts the server and signs ME in
 * before any seeding. tearDown destroys the activity if a test built one, then resets the live
 * engine, the shared live constants and sticky EventBus events, and stops the server last.
 */
package com.syvolio.live.liveshow.fragment;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syvolio.live.MainActivity;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.extension.BundleExtensionKt;
import com.syvolio.live.base.recyclerview.FKBaseRecyclerViewAdapter;
import com.syvolio.live.base.recyclerview.model.FKFooterViewModel;
import com.syvolio.live.liveshow.activity.FKLiveForViewerActivity;
import com.syvolio.live.liveshow.activity.FKLiveForViewerViewModel;
import com.syvolio.live.liveshow.activity.LiveshowOpenSource;
import com.syvolio.live.liveshow.constants.FKLiveConstantsData;
import com.syvolio.live.liveshow.entity.FKZGLiveEntity;
import com.syvolio.live.liveshow.model.AdViewModel;
import com.syvolio.live.liveshow.model.LiveShowModel;
import com.syvolio.live.liveshow.viewholder.FollowUserLiveTipsViewModel;

import java.time.Duration;
import java.util.ArrayList;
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

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendLiveListFragmentTest {

    /**
     * The signed-in user's id; server calls such as follow are keyed on it.
     */
    private static final String ME = "13800000000";
    /** BackendServer.PAGE_SIZE: the stand-in's lives per page. */
    private static final int PAGE_SIZE = 10;

    private BackendServer server;
    /**
     * Stays null until a test builds the activity, which is why tearDown checks it.
     */
    private ActivityController<MainActivity> controller;

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
    }

    @After public void tearDown() {
        // Runs the lifecycle back down in order, so the activity lets go of the singletons before
        // they are reset below.
        if (controller != null) controller.pause().stop().destroy();
        // These singletons outlive a test in the same JVM, so whatever one test leaves in them
        // would be seen by the next.
        FKZGLiveEntity.INSTANCE.stop();
        FKLiveConstantsData.INSTANCE.resetLiveConstantsData();
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    /** The Live tab's list of page index (0 recommend, 1 nearby), once it shows lives. */
    static RecyclerView openLiveTab(ActivityController<MainActivity> controller, int page) {
        ViewPager pager = controller.get().findViewById(R.id.liveContainerViewPager);
        // Passing false skips the smooth scroll so the page changes at once; the idle then runs
        // the posted fragment work so the page has a view.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // requireView throws if the page's fragment has no view yet, hence the idle just above.
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).requireView().findViewById(R.id.liveListRecyclerView);
        // Loading is asynchronous, so this waits until at least one LiveShowModel is in the data;
        // tips, ad and footer items do not count.
        await(() -> !lives(list).isEmpty());
        // Without this layout pass, callers' findViewHolderForAdapterPosition calls would return
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));  // a frame lays the list out
        return list;
    }

    static ActivityController<MainActivity> mainOnLiveTab() {
        Intent intent = MainActivity.Companion.createMainIntent(RuntimeEnvironment.getApplication(), MainActivity.MainPagerType.Live, null);
        // setup() takes the activity through create, start, resume and visible, so the tab's
        // fragments are attached when it returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * The adapter's data mixes the followed row, ads and the footer with lives; this keeps only
     * LiveShowModel items, in adapter order.
     */
    static List<LiveShowModel> lives(RecyclerView list) {
        List<LiveShowModel> lives = new ArrayList<>();
        for (Object item : ((FKBaseRecyclerViewAdapter) list.getAdapter()).getDataList()) {
            if (item instanceof LiveShowModel) lives.add((LiveShowModel) item);
        }
        return lives;
    }

    @Test
    public void recommendListShowsTheFollowedRowAndPages() {
        // Follows the user whose id the loop below builds for i = 0, so exactly one streamer
        // belongs in the followed row.
        server.follow(ME, "13900000000");
        List<String> ids = new ArrayList<>();
        // Ids are "139" plus i padded to eight digits; twelve lives with a page size of 10 make a
        // first page of 10 and a last page of 2.
        for (int i = 0; i < PAGE_SIZE + 2; i++) ids.add(server.startLive(String.format("139%08d", i), "Show " + i));
        controller = mainOnLiveTab();
        RecyclerView list = openLiveTab(controller, 0);
        List<Object> data = ((FKBaseRecyclerViewAdapter) list.getAdapter()).getDataList();

        // The followed row must be at adapter position 0, ahead of the lives; if it is absent,
        // this cast fails.
        FollowUserLiveTipsViewModel followed = (FollowUserLiveTipsViewModel) data.get(0);
        assertEquals(1, followed.getUserList().size());
        assertEquals(ids.get(0), followed.getUserList().get(0).getItemId());
        // Only the first page is loaded here: 10 of the 12 lives.
        assertEquals(PAGE_SIZE, lives(list).size());
        // A tap on the collapsed row shows the followed streamers.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The nested followed-user list is looked up on a fresh view holder after the 100 ms idle,
        // because the click changes the row.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.followUserLiveRecyclerView).getVisibility());

        list.scrollBy(0, 100_000);  // near the end the next page comes, the last one
        // Waits for the second page; 10 + 2 = 12 equals ids.size(), and the loop checks that the
        // server's start order is kept.
        await(() -> lives(list).size() == ids.size());
        for (int i = 0; i < ids.size(); i++) assertEquals(ids.get(i), lives(list).get(i).getItemId());
        // The footer is the last data item; once the last page is in, it must not be loading any
        // more.
        FKFooterViewModel footer = (FKFooterViewModel) data.get(data.size() - 1);
        assertTrue(!footer.isLoading());
    }

    @Test
    public void aCardOpensTheShow() throws Exception {
        // Nothing is followed in this test, so the test relies on position 0 of the list being
        // this live's card.
        String id = server.startLive("13900000001", "Evening talk");
        controller = mainOnLiveTab();
        RecyclerView list = openLiveTab(controller, 0);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Pops the intent Robolectric recorded for the activity; it would be null if the click
        // started nothing.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FKLiveForViewerActivity.class.getName(), started.getComponent().getClassName());
        // The viewer model travels in the intent's extras, and getModel reads it back for the
        // checks on the id and the open source.
        FKLiveForViewerViewModel model = BundleExtensionKt.getModel(started, FKLiveForViewerViewModel.class);
        assertEquals(id, model.getLiveShowModel().getItemId());
        assertEquals(LiveshowOpenSource.Recommend, model.getOpenSource());
    }

    @Test
    public void theBannerFollowsTheFirstFourLivesAndOpensItsAd() {
        // Five lives plus one ad; the test expects the ad at data index 4, right after the first
        // four lives.
        for (int i = 0; i < 5; i++) server.startLive(String.format("139%08d", i), "Show " + i);
        server.addLiveAd("finka2020://notify/praise");
        controller = mainOnLiveTab();
        RecyclerView list = openLiveTab(controller, 0);
        List<Object> data = ((FKBaseRecyclerViewAdapter) list.getAdapter()).getDataList();
        assertTrue(data.get(4) instanceof AdViewModel);

        // The click goes to the banner image inside the ad row, not to the row itself.
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.bannerImageView).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        // The ad's link leads back into MainActivity, with "Praise" as the second pager type in
        // the extra.
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Praise", started.getStringExtra("MAIN_PAGER_SECOND_TYPE"));
    }
}
