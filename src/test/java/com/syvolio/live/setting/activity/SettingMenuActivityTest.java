/*
 * Checks the sign-out path of the settings menu against a local backend server. A user is signed
 * in, the menu's logout row is tapped and the confirmation dialog's positive button pressed. The
 * test then waits until the server rejects the old token and the activity is finishing, and checks
 * that the next activity started is the startup screen.
 */
package com.syvolio.live.setting.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.startup.activity.FKStartupActivity;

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
public class SettingMenuActivityTest {

    private BackendServer server;
    private ActivityController<SettingMenuActivity> controller;

    @Before public void setUp() { server = TestSupport.startServer(); }

    @After public void tearDown() {
        // The controller stays null if the test fails before the activity is built. The activity
        // is paused, stopped and destroyed before the server it talks to stops.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void signingOutEndsTheSessionAtTheServerAndOpensTheStartup() {
        TestSupport.signIn(server, "13800000000");
        // The token is read before signing out so that the server can later be asked about this
        // same token.
        String token = LocalStore.INSTANCE.getAuthToken().get();
        controller = Robolectric.buildActivity(SettingMenuActivity.class).setup();
        SettingMenuActivity activity = controller.get();

        activity.findViewById(R.id.logoutItemLayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Both conditions are polled together: the server's side of the sign-out and the screen
        // closing.
        await(() -> !server.isTokenValid(token) && activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FKStartupActivity.class.getName(), started.getComponent().getClassName());
    }
}
