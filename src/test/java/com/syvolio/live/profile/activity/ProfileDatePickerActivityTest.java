/*
 * Checks in Robolectric that the birthday date picker saves a date and closes with RESULT_OK when
 * its title bar's right text is tapped, when opened with the signed-in user's birthday item from
 * the stub backend. Each test starts a fresh BackendServer and stops it afterwards, destroying the
 * activity only if one was built.
 */
package com.syvolio.live.profile.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.List;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileDatePickerActivityTest {

    private BackendServer server;
    private ActivityController<ProfileDatePickerActivity> controller;

    @Before public void setUp() { server = TestSupport.startServer(); }

    @After public void tearDown() {
        if (controller != null) controller.destroy();
        server.stop();
    }

    @Test
    public void savesTheLatestAllowedBirthdayWhenNoneIsSet() {
        TestSupport.signIn(server, "13800000000");
        Intent intent = new Intent().putExtra(FKBaseProfileSpecActivity.PROFILE_SPEC_BUNDLE_KEY,
                ProfileNumberPickerActivityTest.spec("birthday"));
        controller = Robolectric.buildActivity(ProfileDatePickerActivity.class, intent).setup();
        Activity activity = controller.get();

        // The right text of the title layout is the save action; finishing may come after the
        // click returns, so the test polls for it.
        activity.findViewById(R.id.profileDatePickerTitleLayout).findViewById(R.id.rightTextView).performClick();
        await(activity::isFinishing);

        // The bounds are ages 18 to 80: without a birthday the picker starts at the youngest.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The item is read back from the server, not from the activity, so the match shows the
        // save reached the backend; for example, a run on any day expects the date 18 years
        // earlier, in ISO form.
        assertEquals(List.of(LocalDate.now().minusYears(18).toString()),
                ProfileNumberPickerActivityTest.spec("birthday").getLabelList());
    }
}
