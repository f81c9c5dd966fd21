package com.telvilio.loyalty;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import backend.BackendServer;
import keystore.AndroidKeyStoreProvider;

/**
 * What the tests share: the backend replacement on a free port of this machine with the app's
 * server settings pointed at it, the key store that a phone has, and waiting for work that runs
 * on the io threads and comes back to the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend replacement once per run, and installs the phone's key store. */
    public static void startHost() throws Exception {
        BackendServer.start(0);
        BackendServer.setAppProperties();
        AndroidKeyStoreProvider.install();
        // ButterKnife's click listeners ignore clicks until a runnable they post has run; an
        // earlier test that ended before its looper ran it would leave every later click dead.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Runs the main looper until the condition holds, failing after thirty seconds (the machine may be busy). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
