/*
 * Exercises the settings page shown in the main drawer, against a local backend and a signed-in
 * user whose profile is named Lin. open() stores the server's constants in LocalStore, hosts a new
 * FKSettingLayout in a bare FragmentActivity, and waits until the list has five rows and the
 * header shows the name. The first two tests tap header views and list rows and read the activity
 * each tap started. The last test goes through MainActivity instead: tapping the avatar on the
 * Match page must slide the drawer open with this page in it.
 */
package com.syvolio.live.setting.view;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvolio.live.MainActivity;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.ObservableExtensionKt;
import com.syvolio.live.base.network.RequestDisposableCallback;
import com.syvolio.live.base.utils.storage.LocalStore;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FKSettingLayoutTest {

    /**
     * The signed-in user's key for every server call in these tests.
     */
    private static final String ME = "13800000000";

    private BackendServer server;
    /**
     * Set by open(). The drawer test builds and destroys its own MainActivity and leaves this
     * null.
     */
    private ActivityController<FragmentActivity> controller;

    @Before public void setUp() { server = TestSupport.startServer(); }

    @After public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** The signed-in user's setting page, once the profile and the game entrance have loaded. */
    private FKSettingLayout open() {
        // The profile is completed before signing in, so the signed-in user already has a name.
        server.completeProfile(ME, "Lin", "1995-03-02");
        TestSupport.signIn(server, ME);
        AtomicBoolean loaded = new AtomicBoolean();
        // The constants are fetched through the app's client and stored before the layout exists.
        // The success callback also raises the loaded flag polled next.
        ObservableExtensionKt.handle(NetworkClient.INSTANCE.getUploadService().getConstants(),
                c -> { LocalStore.INSTANCE.getConstantsResult().set(c); loaded.set(true); return null; }, null, (RequestDisposableCallback) null);
        await(loaded::get);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FKSettingLayout layout = new FKSettingLayout(controller.get());
        controller.get().setContentView(layout);
        RecyclerView list = layout.findViewById(R.id.profileListRecyclerView);
        // Five rows are expected: the game entrance at position 0 and the four menu rows the tests
        // tap at positions 1 to 4. The name check confirms the profile has loaded.
        await(() -> list.getAdapter().getItemCount() == 5
                && "Lin".contentEquals(((TextView) layout.findViewById(R.id.profileName)).getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return layout;
    }

    private static android.view.View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out. The row is
        // therefore scrolled to, and 100 ms of looper time let it bind.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String tap(android.view.View view) throws InterruptedException {
        // Spacing each click more than 300 ms from the last lets a listener that drops repeat
        // clicks inside that window still take it.
        Thread.sleep(350);
        view.performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        // Gives the started activity's class name and data string joined by a space, or null when
        // nothing started. A missing data URI prints as "null", which the expected strings end
        // with.
        return started == null ? null : started.getComponent().getClassName() + " " + started.getDataString();
    }

    @Test
    public void headerAndMenuRowsOpenTheirScreens() throws Exception {
        FKSettingLayout layout = open();
        RecyclerView list = layout.findViewById(R.id.profileListRecyclerView);

        assertEquals("com.syvolio.live.setting.activity.EditUserInfoActivity null", tap(layout.findViewById(R.id.changeProfile)));
        assertEquals("com.syvolio.live.profile.activity.UserProfileActivity null", tap(layout.findViewById(R.id.profileAvatar)));
        // The three relation counters all open the same list screen.
        for (int id : new int[] {R.id.friends, R.id.followYou, R.id.youFollowed}) {
            assertEquals("com.syvolio.live.profile.activity.RelationUserListActivity null", tap(layout.findViewById(id)));
        }
        // Rows 1 to 4 each open a different screen.
        assertEquals("com.syvolio.live.liveshow.activity.FKLiveShowRankWebActivity null", tap(row(list, 1)));
        assertEquals("com.syvolio.live.base.web.FKBaseWebActivity null", tap(row(list, 2)));
        assertEquals("com.syvolio.live.profile.activity.PraisedFeedActivity null", tap(row(list, 3)));
        assertEquals("com.syvolio.live.setting.activity.SettingMenuActivity null", tap(row(list, 4)));
    }

    @Test
    public void theGameEntranceAndTheVipBannerOpenTheServersPages() throws Exception {
        FKSettingLayout layout = open();
        RecyclerView list = layout.findViewById(R.id.profileListRecyclerView);
        // Row 0 is the game entrance, titled from the server's constants.
        assertEquals("Lucky Wheel", ((TextView) row(list, 0).findViewById(R.id.gameTitleTextView)).getText().toString());

        // Same 350 ms spacing as in tap, since this click does not go through that helper.
        Thread.sleep(350);
        row(list, 0).performClick();
        // The web screen receives its address in the "FKBaseWebActivity.url" extra, built on the
        // server's base URL.
        assertEquals(server.baseUrl() + "/game/lucky-wheel",
                shadowOf(controller.get()).getNextStartedActivity().getStringExtra("FKBaseWebActivity.url"));

        Thread.sleep(350);
        layout.findViewById(R.id.settingVipImageView).performClick();
        String vipUrl = shadowOf(controller.get()).getNextStartedActivity().getStringExtra("FKBaseWebActivity.url");
        // Only the prefix up to "ref=" is checked. The URL itself is the failure message.
        assertTrue(vipUrl, vipUrl.startsWith(server.baseUrl() + "/vip/center?ref="));
    }

    @Test
    public void theMatchTabsAvatarOpensTheSettingPageInTheDrawer() {
        server.completeProfile(ME, "Lin", "1995-03-02");
        TestSupport.signIn(server, ME);
        // The controller is destroyed in finally so that a failed wait does not leave MainActivity
        // alive.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity activity = main.get();
            DrawerLayout drawer = activity.findViewById(R.id.mainRootDrawerLayout);
            // The Match page is found by its fragment tag, and its avatar is tapped.
            activity.getSupportFragmentManager().findFragmentByTag("MainPager:Match").requireView()
                    .findViewById(R.id.avatarImageView).performClick();
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                drawer.computeScroll(); // the drawer slides as it draws, which Robolectric doesn't
                return drawer.isDrawerOpen(GravityCompat.START);
            });
            // The drawer holds the settings page once the signed-in user's name shows in it.
            await(() -> "Lin".contentEquals(((TextView) activity.findViewById(R.id.profileName)).getText()));
        } finally {
            main.pause().stop().destroy();
        }
    }
}
