package com.syvolio.live.login.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.syvolio.live.R;
import com.syvolio.live.startup.activity.FKStartupActivity;

import java.time.Duration;
import org.robolectric.Robolectric;

/** Takes the tests through the login screens as a user does, from the launcher on. */
public final class LoginScreens {

    private LoginScreens() {}

    /** The launcher after its splash, with the welcome page's login button tapped. */
    public static FKStartupActivity phonePage() {
        FKStartupActivity activity = Robolectric.buildActivity(FKStartupActivity.class).setup().get();
        idle(6000);
        activity.findViewById(R.id.loginButton).performClick();
        idle(0);
        return activity;
    }

    /** Types the number on the phone page and taps next until it moves on (the first tap shows the area code). */
    public static void enterPhone(FKStartupActivity activity, String phone) {
        Fragment page = page(activity);
        ((EditText) page.requireView().findViewById(R.id.bottomLineEditText)).setText(phone);
        page.requireView().findViewById(R.id.nextStepTextView).performClick();
        pause(); // taps closer than 300 ms (wall clock) count as one
        page.requireView().findViewById(R.id.nextStepTextView).performClick();
    }

    public static Fragment page(FKStartupActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.startupContainer);
    }

    static void pause() {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
