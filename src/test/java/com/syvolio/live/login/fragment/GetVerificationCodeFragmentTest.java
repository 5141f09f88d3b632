/*
 * Tests sign-in by verification code. codePage enters a number on the launcher's phone page and
 * waits until the BackendServer has recorded a code for it and the code page is showing. Typing
 * the sent code must start CompleteInformationActivity and store a user; typing any other code
 * must raise the retype alert and store no user.
 */
package com.syvolio.live.login.fragment;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GetVerificationCodeFragmentTest {

    private BackendServer server;

    @Before public void setUp() { server = TestSupport.startServer(); }

    @After public void tearDown() { server.stop(); }

    /**
     * Both conditions are awaited: the code must be recorded at the server and the page must have
     * switched before the field is looked up.
     */
    private EditText codePage(FKStartupActivity activity, String phone) {
        LoginScreens.enterPhone(activity, phone);
        await(() -> server.lastCodeSentTo(phone) != null && LoginScreens.page(activity) instanceof GetVerificationCodeFragment);
        return LoginScreens.page(activity).requireView().findViewById(R.id.verificationCodeEditText);
    }

    @Test
    public void sixTypedDigitsSignANewUserInAndOpenTheProfileCompletion() {
        FKStartupActivity activity = LoginScreens.phonePage();
        EditText code = codePage(activity, "13800000001");

        // Only text is set, with no click: entering the code alone starts the check.
        code.setText(server.lastCodeSentTo("13800000001"));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompleteInformationActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(LocalStore.INSTANCE.getCurrentUser().get());
    }

    @Test
    public void aWrongCodeAsksToTypeItAgainAndSignsNobodyIn() {
        FKStartupActivity activity = LoginScreens.phonePage();
        EditText code = codePage(activity, "13800000002");

        // Takes whichever of two codes differs from the one sent, so the typed code cannot match
        // by chance.
        code.setText("000000".equals(server.lastCodeSentTo("13800000002")) ? "111111" : "000000");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The alert's message must be the retype string, not a generic error.
        assertEquals(activity.getString(R.string.code_error_re_input),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No current user means the failed check stored nothing.
        assertNull(LocalStore.INSTANCE.getCurrentUser().get());
    }
}
