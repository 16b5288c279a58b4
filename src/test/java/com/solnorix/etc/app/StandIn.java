package com.solnorix.etc.app;

import android.app.Activity;
import android.os.Looper;

import com.solnorix.etc.http.ClientIdProvider;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.LoginManager;
import com.solnorix.login.model.Session;
import com.solnorix.proxy.config.ProxyInitializer;
import com.solnorix.proxy.host.platform.PlatformConfigManager;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppEnvironment;

import org.robolectric.RuntimeEnvironment;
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

    /** What the app sets up before its first request: context, test hosts, client ids, keys. */
    public static void setUpApp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppEnvironment.setEnvironment(AppEnvironment.Environment.TEST);
        PlatformConfigManager.getInstance().setConfigClass(ClientIdProvider.class);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        ProxyInitializer.init(RuntimeEnvironment.getApplication());
    }

    /** Logs the account in with its password and waits for the session. */
    public static void login(Activity activity, String account, String password) throws InterruptedException {
        final String[] outcome = new String[1];
        LoginManager.getInstance().loginManually(activity, account,
                new LoginManager.Credential("rsa_cipher", password), new HttpTaskCallback<Session>() {
                    @Override
                    public void onSucceed(Session session) {
                        outcome[0] = "ok";
                    }

                    @Override
                    public void onError(ErrorCode errorCode, TaskResult.Status status, Throwable t) {
                        outcome[0] = errorCode != null ? errorCode.getCode() : String.valueOf(status);
                    }
                });
        waitFor("the login", () -> outcome[0] != null);
        if (!"ok".equals(outcome[0])) {
            throw new AssertionError("login failed: " + outcome[0]);
        }
    }

    /** The text of the last toast shown (the app's toasts carry their own view). */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((android.widget.TextView) toast.getView()
                .findViewById(com.solnorix.common.wiget.WidgetResources.ViewIds.toast_text)).getText().toString();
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
