/*
 * Walks the hometown picker through three stacked location activities and checks the rows each
 * shows and the value saved at the end; each level is built from the intent the previous level
 * started. open builds a level and waits for it, rows reads its adapter, and tap clicks a row and
 * returns whatever activity it started. Every built controller is kept in levels, so tearDown can
 * destroy all of them before stopping the stub backend.
 */
package com.syvolio.live.profile.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileLocationActivityTest {

    private BackendServer server;
    /**
     * Holds every level built by open, in opening order; tearDown destroys each one.
     */
    private final List<ActivityController<ProfileLocationActivity>> levels = new ArrayList<>();

    @Before public void setUp() { server = TestSupport.startServer(); }

    @After public void tearDown() {
        for (ActivityController<ProfileLocationActivity> level : levels) level.destroy();
        server.stop();
    }

    @Test
    public void drillsDownToACitySavesItAndClosesEveryLevel() throws InterruptedException {
        TestSupport.signIn(server, "13800000000");
        Intent intent = new Intent().putExtra(FKBaseProfileSpecActivity.PROFILE_SPEC_BUNDLE_KEY,
                ProfileNumberPickerActivityTest.spec("hometown"));
        Activity root = open(intent);
        // The root level's rows as the backend supplies them; row 0 is the one tapped next.
        assertEquals(List.of("China*", "Singapore", "United States*"), rows(root));

        Intent toProvince = tap(root, 0);
        Activity province = open(toProvince);
        assertEquals(List.of("Guangdong*", "Zhejiang*"), rows(province));
        Intent toCity = tap(province, 0);
        Activity city = open(toCity);
        assertEquals(List.of("Guangzhou", "Shenzhen"), rows(city));
        // Tapping the second city row starts no further level, so tap returns null; this is the
        // tap that saves the pick.
        assertEquals(null, tap(city, 1));

        // Each level closes when the one it opened closes.
        shadowOf(province).receiveResult(toCity, Activity.RESULT_CANCELED, null);
        shadowOf(root).receiveResult(toProvince, Activity.RESULT_CANCELED, null);
        // The city level has finished on its own after its pick; the two cancelled results then
        // finish the province and root levels in turn.
        assertTrue(city.isFinishing() && province.isFinishing() && root.isFinishing());
        // The save reaches the backend asynchronously, so the test polls the server's copy of the
        // item until its label matches, then checks the stored value.
        await(() -> List.of("China, Guangdong, Shenzhen").equals(ProfileNumberPickerActivityTest.spec("hometown").getLabelList()));
        assertEquals(List.of("CN-GD-SZ"), ProfileNumberPickerActivityTest.spec("hometown").getValueList());
    }

    private Activity open(Intent intent) {
        ActivityController<ProfileLocationActivity> level = Robolectric.buildActivity(ProfileLocationActivity.class, intent).setup();
        // Recorded before any wait, so tearDown destroys this level even when a later assertion
        // fails.
        levels.add(level);
        RecyclerView list = level.get().findViewById(R.id.profileLocationRecyclerView);
        // Rows arrive from the backend after setup, so the test waits until the adapter holds at
        // least one; the 100 ms of looper time then lets the list bind and lay out the view
        // holders that tap looks up.
        await(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return level.get();
    }

    private static List<String> rows(Activity level) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = level.findViewById(R.id.profileLocationRecyclerView);
        // Reads items straight from the adapter, so rows scrolled off screen are included; each
        // item is expected to be the row's String.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add((String) ((com.syvolio.live.profile.adapter.PlaceLocationAdapter) list.getAdapter()).getItem(i));
        return rows;
    }

    /** Taps row i; the next level's intent, or null when none opened. */
    private static Intent tap(Activity level, int i) throws InterruptedException {
        // Thread.sleep passes only real time; Robolectric's main looper clock does not move with
        // it.
        Thread.sleep(350);
        RecyclerView list = level.findViewById(R.id.profileLocationRecyclerView);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        // Returns the next started intent recorded on this level's shadow, or null when the click
        // started nothing.
        return shadowOf(level).getNextStartedActivity();
    }
}
