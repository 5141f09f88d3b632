/*
 * Checks LogoutHelper.logoutWithContainer end to end. After a server sign-in and a stored push
 * token, logout must invalidate the auth token at the BackendServer and clear the auth token, user
 * and push token from LocalStore. It must also finish the activity and start FKStartupActivity,
 * which then shows WelcomeFragment straight away.
 */
package com.syvolio.live.login.helper;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.activity.FKBaseActivity;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.login.fragment.WelcomeFragment;
import com.syvolio.live.push.FKPushTunnel;
import com.syvolio.live.push.model.FKPushTokenModel;
import com.syvolio.live.startup.activity.FKStartupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutHelperTest {

    private BackendServer server;

    @Before public void setUp() { server = TestSupport.startServer(); }

    @After public void tearDown() { server.stop(); }

    @Test
    public void logoutSignsOutAtTheServerClearsTheStoreAndRestartsWithoutTheAd() {
        TestSupport.signIn(server, "13800000000");
        // A push token is stored so the test can see logout remove it.
        LocalStore.INSTANCE.getPushTokenModel().set(new FKPushTokenModel("push-token", FKPushTunnel.Vivo.getType()));
        String token = LocalStore.INSTANCE.getAuthToken().get();
        // The token is valid before logout, so the later false result comes from logout itself.
        assertTrue(server.isTokenValid(token));

        FKBaseActivity activity = Robolectric.buildActivity(FKBaseActivity.class).setup().get();
        // The container is a new FrameLayout created just for this call.
        new LogoutHelper().logoutWithContainer(activity, new FrameLayout(activity));
        // The activity finishing marks the end of the logout sequence.
        await(activity::isFinishing);

        assertFalse(server.isTokenValid(token));
        // The cleared auth token reads as an empty string, not null.
        assertEquals("", LocalStore.INSTANCE.getAuthToken().get());
        assertNull(LocalStore.INSTANCE.getCurrentUser().get());
        assertNull(LocalStore.INSTANCE.getPushTokenModel().get());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FKStartupActivity.class.getName(), next.getComponent().getClassName());
        FKStartupActivity startup = Robolectric.buildActivity(FKStartupActivity.class, next).setup().get();
        // idle runs pending work without advancing the clock, so WelcomeFragment must appear
        // without the timed splash wait of a normal launch.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startup.getSupportFragmentManager().findFragmentById(R.id.startupContainer) instanceof WelcomeFragment);
    }
}
