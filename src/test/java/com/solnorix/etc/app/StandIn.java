package com.solnorix.etc.app;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Test support: the backend stand-in on the port the hosts resource names, and waiting for its
 * answers to reach the main looper.
 */
public final class StandIn {
    private static final int PORT = 8090;

    private StandIn() {
    }

    /** Starts the stand-in with fresh state; waits while another build's tests hold the port. */
    public static void start() throws Exception {
        // A server of an earlier test is gone: no request may reuse a connection kept to it.
        System.setProperty("http.keepAlive", "false");
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                StandInServer.start(PORT);
                return;
            } catch (IOException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
    }

    public static void stop() {
        StandInServer.stop();
    }

    /** Runs the main looper until the condition holds, failing after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
