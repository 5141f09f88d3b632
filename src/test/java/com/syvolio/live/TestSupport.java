package com.syvolio.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.utils.storage.LocalStore;

import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/** What the tests share: the backend stand-in the app is pointed at, and waiting for requests. */
public final class TestSupport {

    private TestSupport() {}

    /** Starts the backend stand-in on a free loopback port and points the app's API host at it. */
    public static BackendServer startServer() {
        BackendServer server = BackendServer.start();
        LocalStore.INSTANCE.getApiHost().set(server.baseUrl());
        NetworkClient.INSTANCE.setCustomHostEnabled(true);
        return server;
    }

    /** Runs the main looper until done holds: requests answer on io threads, then on the main thread. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
