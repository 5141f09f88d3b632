/*
 * Covers two actions on the phone page other than typing a number. The Weibo button signs in
 * through the BackendServer and opens CompleteInformationActivity with a stored user. The help
 * text opens FKBaseWebActivity on a help URL.
 */
package com.syvolio.live.login.fragment;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syvolio.live.R;
import com.syvolio.live.TestSupport;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.base.web.FKBaseWebActivity;
import com.syvolio.live.login.activity.CompleteInformationActivity;
import com.syvolio.live.startup.activity.FKStartupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class InputPhoneNumberFragmentTest {

    private BackendServer server;

    @Before public void setUp() { server = TestSupport.startServer(); }

    @After public void tearDown() { server.stop(); }

    @Test
    public void weiboHandsItsUidAndTokenToTheServerWhichSignsIn() {
        FKStartupActivity activity = LoginScreens.phonePage();

        // Sign-in goes through a server request, so the test waits for the next activity to be
        // started.
        LoginScreens.page(activity).requireView().findViewById(R.id.weiBoLoginButton).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(CompleteInformationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(LocalStore.INSTANCE.getCurrentUser().get());
    }

    @Test
    public void helpOpensTheLoginTroublePage() {
        FKStartupActivity activity = LoginScreens.phonePage();

        // Help starts its activity at once, so the intent is read without waiting.
        LoginScreens.page(activity).requireView().findViewById(R.id.rightTextView).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FKBaseWebActivity.class.getName(), next.getComponent().getClassName());
        // Only the URL extra's ending is checked, so the rest of the address can change without
        // breaking the test.
        assertTrue(next.getStringExtra("FKBaseWebActivity.url").endsWith("ref=help"));
    }
}
