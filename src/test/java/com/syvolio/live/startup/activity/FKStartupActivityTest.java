/*
 * Checks where the startup screen leads once its splash ad is over, and which splash source it
 * uses. With no signed-in user the container ends on the welcome page. With a user and token in
 * LocalStore the screen starts MainActivity and finishes. A source list in AppLog.abConfigs,
 * together with a failing first load, moves the splash to the next source. splashRunsOut advances
 * the main looper six seconds to end the splash.
 */
package com.syvolio.live.startup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bytedance.applog.AppLog;
import com.jd.ad.sdk.imp.splash.SplashAd;
import com.syvolio.live.MainActivity;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.login.fragment.WelcomeFragment;
import com.syvolio.live.profile.model.User;
import com.syvolio.live.startup.fragment.StartupAdFragment;
import com.syvolio.live.startup.splashad.GDTSplashAd;
import com.syvolio.live.startup.splashad.JDSplash;

import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FKStartupActivityTest {

    private BackendServer server;

    @Before public void setUp() { server = TestSupport.startServer(); }

    @After public void tearDown() {
        server.stop();
        // abConfigs is static, so it is cleared to keep the source list from reaching later tests.
        AppLog.abConfigs.clear();
    }

    private static Fragment page(FKStartupActivity activity) {
        // The page on show is whatever fragment fills startupContainer.
        return activity.getSupportFragmentManager().findFragmentById(R.id.startupContainer);
    }

    private static void splashRunsOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void nobodySignedInGoesFromTheSplashToTheWelcomePage() {
        FKStartupActivity activity = Robolectric.buildActivity(FKStartupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no source list configured the splash fragment uses JDSplash.
        assertTrue(((StartupAdFragment) page(activity)).splashAd instanceof JDSplash);

        splashRunsOut();

        assertTrue(page(activity) instanceof WelcomeFragment);
    }

    @Test
    public void aSignedInUserGoesOnToMainActivity() {
        // A user and an auth token in LocalStore make the app treat someone as signed in.
        LocalStore.INSTANCE.getCurrentUser().set(new User());
        LocalStore.INSTANCE.getAuthToken().set("token");
        FKStartupActivity activity = Robolectric.buildActivity(FKStartupActivity.class).setup().get();

        splashRunsOut();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailingSplashSourceFallsOverToTheNext() {
        // The configured order is jd, then gdt. The JD SplashAd's next load is set to fail, so the
        // fragment falls over to the GDT source.
        AppLog.abConfigs.put("splash_ad_sources", "jd,gdt");
        SplashAd.setNextLoadFails(true);
        FKStartupActivity activity = Robolectric.buildActivity(FKStartupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((StartupAdFragment) page(activity)).splashAd instanceof GDTSplashAd);
    }
}
