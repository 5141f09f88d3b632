/*
 * Exercises FKNearByFragment hosted in a bare FragmentActivity. Each test signs in on a local
 * BackendServer, places seeded users at fixed offsets north of the device, sets whether the device
 * location is available and attaches the fragment. It then checks the list's rows, paging, taps,
 * the VIP dialog and the location-permission flow. setUp resets the static coordinate inside
 * LocationUtils by reflection, so a position remembered from one test can't change the next.
 */
package com.syvolio.live.match.fragment;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.extension.BundleExtensionKt;
import com.syvolio.live.base.utils.CoordinateModel;
import com.syvolio.live.base.utils.LocationUtils;
import com.syvolio.live.match.holder.FKNearbyHideUserViewHolder;
import com.syvolio.live.match.holder.FKNearbyLocationFailedViewHolder;
import com.syvolio.live.match.holder.FKNearbyNoBodyViewHolder;
import com.syvolio.live.profile.activity.UserProfileActivity;
import com.syvolio.live.profile.model.User;

import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FKNearByFragmentTest {

    private static final String ME = "13800000000";
    private static final double LAT = 31.2304;
    private static final double LON = 121.4737;

    private BackendServer server;
    private FragmentActivity activity;

    @Before public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(server, ME);
        // A fresh start: LocationUtils keeps its last position in memory, which outlives a test.
        Field coordinate = LocationUtils.class.getDeclaredField("coordinate");
        coordinate.setAccessible(true);
        // The target is null because the field is static. If the field is renamed,
        // getDeclaredField throws and setUp fails.
        coordinate.set(null, new CoordinateModel(0.0, 0.0));
    }

    @After public void tearDown() { server.stop(); }

    @Test
    public void loadsTheNearbyUsersAndTheNextPageByCursor() {
        usersNearby(30);
        TestSupport.deviceLocatedAt(LAT, LON, true);
        RecyclerView list = showNearby();
        // The first page holds 25 rows for the 30 users, with the nearest user, User01, first.
        // Once every page has loaded the count is 31, one more than the number of users. Likewise
        // 10 users give 11 rows and 1 user gives 2.
        await(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("User01", nameAt(list, 0));

        // Scrolling far past the end reaches the last row, which makes the list request the next
        // page by cursor.
        list.scrollBy(0, 10_000);
        await(() -> list.getAdapter().getItemCount() == 31);
    }

    @Test
    public void hiddenUsersAreBlurredForANonVipAndATapOffersVipInsteadOfTheProfile() {
        usersNearby(10);
        TestSupport.deviceLocatedAt(LAT, LON, true);
        RecyclerView list = showNearby();
        await(() -> list.getAdapter().getItemCount() == 11);

        // Position 9 is expected to hold an FKNearbyHideUserViewHolder for this non-VIP account.
        list.scrollToPosition(9);
        // scrollToPosition only requests a layout. Idling the looper runs that layout so the view
        // holder exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder hidden = list.findViewHolderForAdapterPosition(9);
        assertTrue(hidden instanceof FKNearbyHideUserViewHolder);
        hidden.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No activity is started for a hidden user. A dialog shows instead, and it is dismissed
        // before the test ends.
        assertNull(shadowOf(activity).getNextStartedActivity());
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); // the VIP guide
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapOnAUserOpensTheirProfile() {
        usersNearby(1);
        TestSupport.deviceLocatedAt(LAT, LON, true);
        RecyclerView list = showNearby();
        await(() -> list.getAdapter().getItemCount() == 2);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertOpenedProfileOf("User01");
    }

    @Test
    public void withoutALocationTheLocationFailedRowAsksForItAndTheGrantLoadsTheList() {
        usersNearby(1);
        // Location is reported unavailable, so the list holds a single location-failed row.
        TestSupport.deviceLocatedAt(LAT, LON, false);
        RecyclerView list = showNearby();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder failed = list.findViewHolderForAdapterPosition(0);
        assertTrue(failed instanceof FKNearbyLocationFailedViewHolder);

        // Tapping the row requests fine location. The grant is applied on the shadow application
        // and reported to the activity by hand, after which the list loads User01 plus the extra
        // row.
        failed.itemView.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("User01", nameAt(list, 0));
    }

    @Test
    public void nobodyNearbyShowsTheNoBodyRowAndARecommendedUserOpensTheirProfile() {
        server.completeProfile("13900001001", "FarAway", "1995-05-05");
        // Three degrees of latitude north is expected to be outside the nearby range. The list
        // then shows the no-body row, a row holding the recommend list, and one more row.
        server.setLocation("13900001001", LAT + 3, LON);
        TestSupport.deviceLocatedAt(LAT, LON, true);
        RecyclerView list = showNearby();
        await(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof FKNearbyNoBodyViewHolder);

        RecyclerView recommend = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.nearbyRecommendRecyclerView);
        RecyclerView.ViewHolder far = recommend.findViewHolderForAdapterPosition(0);
        assertEquals("FarAway", ((TextView) far.itemView.findViewById(R.id.recommendCityName)).getText().toString());
        far.itemView.performClick();
        assertOpenedProfileOf("FarAway");
    }

    /** Users User01..UserNN, the n-th n*100 m north of here. */
    private void usersNearby(int n) {
        for (int i = 1; i <= n; i++) {
            // For i = 1 the account is "13900001001", and for i = 30 it is "13900001030". Each
            // step of 0.0009 degrees of latitude gives the n * 100 m spacing.
            String account = "1390000" + (1000 + i);
            server.completeProfile(account, String.format("User%02d", i), "1995-05-05");
            server.setLocation(account, LAT + i * 0.0009, LON);
        }
    }

    private RecyclerView showNearby() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FKNearByFragment fragment = new FKNearByFragment();
        // commitNow attaches the fragment synchronously, so requireView succeeds on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView().findViewById(R.id.baseListRecyclerView);
    }

    private static String nameAt(RecyclerView list, int position) {
        TextView name = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.userNameTextView);
        return name.getText().toString();
    }

    private void assertOpenedProfileOf(String name) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, because a lambda can't
        // assign a local variable.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(UserProfileActivity.class.getName(), started[0].getComponent().getClassName());
        // The intent carries the tapped row's User model, which getModel reads back. Its name
        // shows which row opened the profile.
        assertEquals(name, BundleExtensionKt.getModel(started[0], User.class).getName());
    }
}
