/*
 * Walks a new account through profile completion. signUp sets a password at the BackendServer,
 * signs in through the launcher's phone and password pages, and builds CompleteInformationActivity
 * from the intent that sign-in started. The test then fills in the nickname, confirms a birthday
 * once the age range has loaded, and hands a generated photo to deliverMediaResult. It expects
 * MainActivity to start next and LocalStore's current user to have the name, a complete profile
 * and an avatar image id.
 */
package com.syvolio.live.login.activity;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvolio.live.MainActivity;
import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.login.fragment.AddAvatarGuideFragment;
import com.syvolio.live.login.fragment.CompleteUserDataFragment;
import com.syvolio.live.login.fragment.CutAvatarFragment;
import com.syvolio.live.login.fragment.InputPassWordFragment;
import com.syvolio.live.login.fragment.LoginScreens;
import com.syvolio.live.mediapicker.fragment.MediaPickerFragment;
import com.syvolio.live.mediapicker.model.MediaDetailModel;
import com.syvolio.live.mediapicker.model.MediaPickerResult;
import com.syvolio.live.profile.model.User;
import com.syvolio.live.startup.activity.FKStartupActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/**
 * One BackendServer per test, started in setUp and stopped in tearDown.
 */
@RunWith(RobolectricTestRunner.class)
public class CompleteInformationActivityTest {

    private BackendServer server;

    @Before public void setUp() { server = TestSupport.startServer(); }

    @After public void tearDown() { server.stop(); }

    /** A new user signed in with a password: the screen SignInResultHelper opened for them. */
    private CompleteInformationActivity signUp() {
        // The password is set before sign-in so that the phone page leads to
        // InputPassWordFragment.
        server.setPassword("13800000005", "secret123");
        FKStartupActivity startup = LoginScreens.phonePage();
        LoginScreens.enterPhone(startup, "13800000005");
        // The move to the password page follows a server answer, hence the wait.
        await(() -> LoginScreens.page(startup) instanceof InputPassWordFragment);
        View page = LoginScreens.page(startup).requireView();
        ((EditText) page.findViewById(R.id.passwordEditText)).setText("secret123");
        page.findViewById(R.id.nextStepTextView).performClick();
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity then takes it,
        // so the built activity receives the extras that sign-in put on it.
        await(() -> shadowOf(startup).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(CompleteInformationActivity.class, shadowOf(startup).getNextStartedActivity()).setup().get();
    }

    private static boolean ageRangeLoaded(CompleteInformationActivity activity) {
        try {
            // profileSpec is private, so reflection reads it; a renamed field ends in an
            // AssertionError rather than a false result.
            java.lang.reflect.Field spec = CompleteUserDataFragment.class.getDeclaredField("profileSpec");
            spec.setAccessible(true);
            // True once any CompleteUserDataFragment among the activity's fragments holds a
            // non-null profileSpec.
            return activity.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> { try { return f instanceof CompleteUserDataFragment && spec.get(f) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    private static View withText(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Collects every view under the root whose text matches, in traversal order.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The last match is taken; an empty result throws IndexOutOfBoundsException.
        return found.get(found.size() - 1);
    }

    @Test
    public void aNewUserGivesNameBirthdayAndAvatarAndGoesOnToMain() throws Exception {
        CompleteInformationActivity activity = signUp();

        ((EditText) activity.findViewById(R.id.nickNameEditLayout).findViewById(R.id.bottomLineEditText)).setText("Lin");
        await(() -> ageRangeLoaded(activity)); // else the birthday picker opens unbounded, on today
        activity.findViewById(R.id.birthdayTextView).performClick();
        // Advances the main looper by 100 ms so the birthday picker is on screen before its
        // confirm button is searched for.
        LoginScreens.idle(100);
        // Confirms the picker with its preselected date.
        withText(activity.getWindow().getDecorView(), activity.getString(R.string.confirm)).performClick();
        // Non-empty birthday text shows that the confirmed date was applied.
        await(() -> ((TextView) activity.findViewById(R.id.birthdayTextView)).length() > 0);
        activity.findViewById(R.id.continueButton).performClick();
        // The avatar guide being visible shows that name and birthday were accepted.
        await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AddAvatarGuideFragment && f.isVisible()));

        activity.findViewById(R.id.addAvatarImageView).performClick();
        await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MediaPickerFragment));
        // The picked photo, as the picker hands it over.
        File photo = new File(activity.getCacheDir(), "picked.jpg");
        // A 600 by 600 blue bitmap written as a JPEG at quality 90 gives the cropper a real image
        // file to load.
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the result straight to the activity, skipping the picker's own screen.
        activity.deliverMediaResult(new MediaPickerResult(
                new MediaDetailModel(Uri.fromFile(photo), "image/jpeg", 0L, true, null, null, null), false, 0, null));
        await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CutAvatarFragment && f.isVisible()));

        // Tapping complete ends the flow; the test waits until the next activity is started.
        activity.findViewById(R.id.completeInformationButton).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The stored user must carry the name, a complete profile and a non-empty avatar image id.
        User user = LocalStore.INSTANCE.getCurrentUser().get();
        assertEquals("Lin", user.getName());
        assertFalse(user.getProfileIncomplete());
        assertFalse(user.getAvatarImage().getImageId().isEmpty());
    }
}
