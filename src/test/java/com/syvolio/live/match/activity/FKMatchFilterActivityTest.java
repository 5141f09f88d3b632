/*
 * Exercises the match filter screen for VIP and non-VIP users. setUp signs a user in at the
 * BackendServer, openFilters builds FKMatchFilterActivity and waits for its rows, and row() lays
 * out a position so its views can be clicked. VIP tests change the age range or the area and check
 * the saved setting in the sticky MatchSettingChangeEvent, in LocalStore and at the server.
 * Non-VIP tests expect the VIP purchase guide dialog and no change. tearDown dismisses the last
 * dialog, destroys every built activity and clears sticky events so nothing carries into the next
 * test.
 */
package com.syvolio.live.match.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.ObservableExtensionKt;
import com.syvolio.live.base.network.RequestDisposableCallback;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.base.view.SuperRangerBar;
import com.syvolio.live.match.event.ChooseAreaResultEvent;
import com.syvolio.live.match.event.MatchSettingChangeEvent;
import com.syvolio.live.match.model.MatchSettingResult;
import com.syvolio.live.vip.layout.VipPurchaseGuidePageLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FKMatchFilterActivityTest {

    /**
     * The account signed in before every test; becomeVip upgrades it.
     */
    private static final String ME = "13800000021";
    /** Rows of the filter screen outside nearby mode: title, area, title, age, height, ... */
    private static final int AREA_ROW = 1;
    private static final int AGE_ROW = 3;
    private static final int HEIGHT_ROW = 4;

    private BackendServer server;
    /**
     * Every activity built is kept here so tearDown can pause, stop and destroy each one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before public void setUp() {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
    }

    @After public void tearDown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) dialog.dismiss(); // its dismiss listener lets the next guide open
        // Idling runs the dismiss listener and whatever it posts before the activities are
        // destroyed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
        // Sticky events stay on the default EventBus between tests, and the save test reads
        // MatchSettingChangeEvent as a sticky event.
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    @Test
    public void vipNarrowsTheAgeRangeAndSaves() {
        becomeVip();
        FKMatchFilterActivity activity = openFilters();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View age = row(list, AGE_ROW);
        // Tapping the title opens the age section so its range bar can be dragged.
        age.findViewById(R.id.rangeTitleBarLayout).performClick();
        SuperRangerBar bar = age.findViewById(R.id.rangeBar);
        // Drags from the bar's left padding, where its track starts, to half its width, which
        // moves the lower bound up.
        drag(bar, bar.getPaddingLeft(), bar.getWidth() / 2f);
        int min = bar.getSelectedMin();
        // A minimum above 18 shows that the drag moved the lower thumb.
        assertTrue(min > 18);
        assertEquals(activity.getString(R.string.range_min, min, "years"),
                ((TextView) age.findViewById(R.id.contentTextView)).getText().toString());
        // The row bound again, as after scrolling away and back, keeps the choice.
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(AGE_ROW), AGE_ROW);
        assertEquals(min, bar.getSelectedMin());

        // The right title text saves the setting and finishes the screen.
        activity.findViewById(R.id.rightTextView).performClick();
        await(activity::isFinishing);

        MatchSettingResult posted = EventBus.getDefault().getStickyEvent(MatchSettingChangeEvent.class).getMatchSettingResult();
        // The first filter holds the age range; its maximum stays at 80 because only the lower
        // thumb moved.
        assertEquals(min, posted.getFilters().get(0).getDefaultMin());
        assertEquals(80, posted.getFilters().get(0).getDefaultMax());
        // The posted setting must equal the stored preference, and the server must now answer the
        // new minimum.
        assertEquals(posted, LocalStore.INSTANCE.getMatchSettingPreference().get());
        assertEquals(min, loadSetting().getFilters().get(0).getDefaultMin());
    }

    @Test
    public void nonVipTappingHeightGetsTheVipGuideAndTheSectionStaysShut() {
        FKMatchFilterActivity activity = openFilters();
        View height = row(activity.findViewById(R.id.recyclerView), HEIGHT_ROW);
        View title = height.findViewById(R.id.rangeTitleBarLayout);
        // The row's layout height before the click is the shut height compared against afterwards.
        int shut = height.getLayoutParams().height;

        title.performClick();

        awaitVipGuide();
        // No tag on the title and an unchanged row height together show that the section did not
        // expand.
        assertNull(title.getTag());
        assertEquals(shut, height.getLayoutParams().height);
    }

    @Test
    public void vipChoosesAnAreaFromTheRoamRowAndSavesIt() {
        becomeVip();
        // Registered before the filter screen opens so the area event posted from AreaListActivity
        // is caught.
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        FKMatchFilterActivity activity = openFilters();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        row(list, AREA_ROW).findViewById(R.id.chooseAreaItemLayout).performClick();

        // The area row starts AreaListActivity; the test builds it from that intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AreaListActivity.class.getName(), started.getComponent().getClassName());
        AreaListActivity areas = Robolectric.buildActivity(AreaListActivity.class, started).setup().get();
        RecyclerView areaList = areas.findViewById(R.id.recyclerView);
        // Searches only the rows currently laid out; rows without an areaTextView are skipped by
        // the null check.
        for (int i = 0; i < areaList.getChildCount(); i++) {
            View child = areaList.getChildAt(i);
            TextView name = child.findViewById(R.id.areaTextView);
            if (name != null && name.getText().toString().equals("Shenzhen")) child.performClick();
        }
        // Choosing an area finishes the area list.
        assertTrue(areas.isFinishing());
        // Unregistering before the checks keeps later posts out of the recorded list.
        EventBus.getDefault().unregister(recorder);
        assertEquals(1, recorder.events.size());
        // The one event must carry the region code expected for the chosen row.
        assertEquals("440300", recorder.events.get(0).getRegion().getCode());

        // Idling lets the filter screen handle the event and rebind the area row before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View chosen = row(list, AREA_ROW).findViewById(R.id.filterAreaItemLayout);
        assertEquals(View.VISIBLE, chosen.getVisibility());
        assertEquals("Shenzhen", ((TextView) chosen.findViewById(R.id.valueTextView)).getText().toString());

        activity.findViewById(R.id.rightTextView).performClick();
        await(activity::isFinishing);
        // The server's saved setting must hold the chosen region code.
        assertEquals("440300", loadSetting().getFilterRegion());
    }

    @Test
    public void nonVipRoamRowShowsTheVipGuideInsteadOfTheAreaList() {
        FKMatchFilterActivity activity = openFilters();
        row(activity.findViewById(R.id.recyclerView), AREA_ROW).findViewById(R.id.chooseAreaItemLayout).performClick();

        awaitVipGuide();
        // No started activity: the guide takes the place of the area list.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Receives the area the area list posts. */
    public static class Recorder {
        /**
         * Events in posting order; the area test expects exactly one.
         */
        final List<ChooseAreaResultEvent> events = new ArrayList<>();

        /**
         * With no thread mode given, EventBus delivers on the posting thread.
         */
        @Subscribe public void onEvent(ChooseAreaResultEvent event) { events.add(event); }
    }

    /** Buys a month of VIP, pays it with the stand-in's test hook and reloads the signed-in user. */
    private void becomeVip() {
        // Pays for VIP, then signs in again so LocalStore's user carries the VIP flag checked
        // below.
        TestSupport.payVip(server, ME);
        TestSupport.signIn(server, ME);
        assertTrue(LocalStore.INSTANCE.getCurrentUser().get().getVip());
    }

    private FKMatchFilterActivity openFilters() {
        // setup takes the activity through create, start and resume.
        ActivityController<FKMatchFilterActivity> controller = Robolectric.buildActivity(FKMatchFilterActivity.class).setup();
        controllers.add(controller);
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // Rows arrive after setup, so the test waits until the adapter has items before returning.
        await(() -> list.getAdapter().getItemCount() > 0);
        return controller.get();
    }

    /** The view of the row at position, scrolled into the list. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a scroll; measuring and laying out at the current size
        // applies it now, so the holder exists. Without this, findViewHolderForAdapterPosition can
        // return null and the call throws a NullPointerException.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger drags the slider from x to toX. */
    private static void drag(View view, float x, float toX) {
        // All three events share one down time and are stamped 0, 50 and 100 ms after it, at the
        // view's vertical middle.
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Events go straight to the view, so parents never intercept the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static void awaitVipGuide() {
        // Waits until the latest dialog is showing, then searches its window's view tree for the
        // guide page.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(findPage(content));
    }

    private static boolean findPage(View view) {
        // A depth-first search that returns true on the first VipPurchaseGuidePageLayout found.
        if (view instanceof VipPurchaseGuidePageLayout) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (findPage(group.getChildAt(i))) return true;
        }
        return false;
    }

    /** The setting the stand-in answers now. */
    private static MatchSettingResult loadSetting() {
        // Both query arguments are null; only the success callback is given, and await polls until
        // the setting arrives.
        AtomicReference<MatchSettingResult> result = new AtomicReference<>();
        ObservableExtensionKt.handle(NetworkClient.INSTANCE.getMatchService().getMatchSetting(null, null),
                setting -> { result.set(setting); return null; }, null, (RequestDisposableCallback) null);
        await(() -> result.get() != null);
        return result.get();
    }
}
