package com.syvolio.live.base.network;

import static com.syvolio.live.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.syvolio.live.TestSupport;
import com.syvolio.live.base.network.service.SignInService;
import com.syvolio.live.base.utils.storage.LocalStore;
import com.syvolio.live.login.model.AuthResult;
import com.syvolio.live.profile.model.User;

import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SignInServiceTest {

    private BackendServer server;

    @Before public void setUp() { server = TestSupport.startServer(); }

    @After public void tearDown() { server.stop(); }

    @Test
    public void signsInWithTheTextedCodeAndKeepsTheUser() {
        SignInService service = NetworkClient.INSTANCE.getSignInService();
        AtomicReference<Object> sent = new AtomicReference<>();
        // The code must have been sent before lastCodeSentTo can report it; await pumps the main
        // looper, where handle delivers the reply.
        ObservableExtensionKt.handle(service.sendAuthCode("13800000000"), data -> { sent.set(data); return null; }, null, (RequestDisposableCallback) null);
        await(() -> sent.get() != null);

        AtomicReference<AuthResult> auth = new AtomicReference<>();
        ObservableExtensionKt.handle(
                service.userAuth("13800000000", null, server.lastCodeSentTo("13800000000"), null),
                result -> {
                    LocalStore.INSTANCE.getCurrentUser().set(result.getUser());
                    LocalStore.INSTANCE.getAuthToken().set(result.getT());
                    auth.set(result);
                    return null;
                }, null, (RequestDisposableCallback) null);
        await(() -> auth.get() != null);

        User stored = LocalStore.INSTANCE.getCurrentUser().get();
        assertNotNull(stored);
        // Only the user id is compared, so the check does not depend on how User defines equality.
        assertEquals(auth.get().getUser().userId(), stored.userId());
        assertEquals(auth.get().getT(), LocalStore.INSTANCE.getAuthToken().get());
    }

    @Test
    public void aWrongCodeIsRefusedAndShownAsTheServersMessage() {
        SignInService service = NetworkClient.INSTANCE.getSignInService();
        AtomicReference<Object> sent = new AtomicReference<>();
        ObservableExtensionKt.handle(service.sendAuthCode("13900000000"), data -> { sent.set(data); return null; }, null, (RequestDisposableCallback) null);
        await(() -> sent.get() != null);
        // If the texted code is "000000" the guess is "111111", and otherwise it is "000000", so
        // the guess never equals the code sent.
        String wrong = "000000".equals(server.lastCodeSentTo("13900000000")) ? "111111" : "000000";

        ObservableExtensionKt.handle(service.userAuth("13900000000", null, wrong, null), result -> null, null, (RequestDisposableCallback) null);
        // On refusal the success lambda never runs, so the toast is the only signal to wait on.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertNull(LocalStore.INSTANCE.getCurrentUser().get());
    }
}
