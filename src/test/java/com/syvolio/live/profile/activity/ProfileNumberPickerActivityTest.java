/*
 * Checks that the height picker shows a wheel, saves the value chosen on it and closes with
 * RESULT_OK. The static helpers spec and findWheel are shared with the other profile picker tests
 * in this package. spec reads a profile item back from the stub backend through the app's own
 * network client, and findWheel locates the picker's wheel inside the layout.
 */
package com.syvolio.live.profile.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.view.timepicker.WheelView;
import com.syvolio.live.profile.model.ProfileSpecListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileNumberPickerActivityTest {

    private BackendServer server;
    private ActivityController<ProfileNumberPickerActivity> controller;

    @Before public void setUp() { server = TestSupport.startServer(); }

    @After public void tearDown() {
        if (controller != null) controller.destroy();
        server.stop();
    }

    /** The user's profile item itemId as the server sends it with the profile. */
    static ProfileSpecListModel spec(String itemId) {
        // Blocks on the first emission of the profile request, so it must run after sign-in; it
        // scans the user's items in order and returns the first whose itemId equals the argument.
        for (ProfileSpecListModel spec : NetworkClient.INSTANCE.getUserService().getProfile(null).blockingFirst().getData().getUser().getProfileSpecList()) {
            if (spec.getItemId().equals(itemId)) return spec;
        }
        // When nothing matches, the test fails with the missing itemId instead of getting null
        // back.
        throw new AssertionError("no item " + itemId);
    }

    @Test
    public void savesThePickedHeightAndClosesWithOk() {
        TestSupport.signIn(server, "13800000000");
        Intent intent = new Intent().putExtra(FKBaseProfileSpecActivity.PROFILE_SPEC_BUNDLE_KEY, spec("height"));
        controller = Robolectric.buildActivity(ProfileNumberPickerActivity.class, intent).setup();
        Activity activity = controller.get();

        WheelView wheel = findWheel(activity.findViewById(R.id.numberPickerFrameLayout));
        // For a freshly signed-in user the wheel starts on 150.
        assertEquals("150", wheel.getItems().get(wheel.getSelectedIndex()));
        // select takes the index of 172 in the wheel's own item list, so the test holds only if
        // 172 is one of its items.
        wheel.select(wheel.getItems().indexOf("172"));
        activity.findViewById(R.id.numberPickerTitleBarLayout).findViewById(R.id.rightTextView).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Read back from the server, so this shows the save reached the backend.
        assertEquals(List.of("172"), spec("height").getLabelList());
    }

    static WheelView findWheel(ViewGroup group) {
        // Depth-first over the children in order. A child WheelView is returned at once, and a
        // child group is searched before the next sibling. null means there is no wheel anywhere
        // below group.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof WheelView) return (WheelView) group.getChildAt(i);
            if (group.getChildAt(i) instanceof ViewGroup) {
                WheelView wheel = findWheel((ViewGroup) group.getChildAt(i));
                if (wheel != null) return wheel;
            }
        }
        return null;
    }
}
