/*
 * Checks password sign-in: with a password set at the BackendServer, the phone page leads to
 * InputPassWordFragment, and entering that password and tapping next must start
 * CompleteInformationActivity and store the signed-in user in LocalStore.
 */
package com.syvolio.live.login.fragment;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.login.activity.CompleteInformationActivity;
import com.syvolio.live.startup.activity.FKStartupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class InputPassWordFragmentTest {

    private BackendServer server;

    @Before public void setUp() { server = TestSupport.startServer(); }

    @After public void tearDown() { server.stop(); }

    @Test
    public void anAccountWithAPasswordSignsInWithIt() {
        // The stand-in keeps only the password's MD5 and compares the one the app sends with it.
        server.setPassword("13800000003", "secret123");
        FKStartupActivity activity = LoginScreens.phonePage();
        LoginScreens.enterPhone(activity, "13800000003");
        // The switch to the password page depends on the server's answer about the number, hence
        // the wait.
        await(() -> LoginScreens.page(activity) instanceof InputPassWordFragment);

        InputPassWordFragment page = (InputPassWordFragment) LoginScreens.page(activity);
        ((EditText) page.requireView().findViewById(R.id.passwordEditText)).setText("secret123");
        // Next sends the typed password; sign-in succeeds only if the server accepts it.
        page.requireView().findViewById(R.id.nextStepTextView).performClick();
        // peekNextStartedActivity leaves the intent queued for the assertion below.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(CompleteInformationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A stored current user shows that sign-in completed.
        assertNotNull(LocalStore.INSTANCE.getCurrentUser().get());
    }
}
