package com.solnorix.etc.module.common;

import android.app.Activity;

import com.solnorix.etc.app.StandIn;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.LoginManager;
import com.solnorix.login.SessionStore;
import com.solnorix.login.ReLoginTest;
import com.solnorix.login.model.Session;
import com.solnorix.proxy.config.ProxyInitializer;
import com.solnorix.proxy.host.platform.PlatformConfigManager;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppEnvironment;

import org.robolectric.RuntimeEnvironment;

/**
 * Test support: the stand-in backend on the hosts' port and an account signed in to it, as the
 * login screen leaves the app before a bill or record screen opens.
 */
public final class SignedIn {
    private SignedIn() {
    }

    public static void start(Activity activity, String account, String password) throws Exception {
        PlatformConfigManager.getInstance().setConfigClass(ReLoginTest.ClientIds.class);
        AppContext.init(RuntimeEnvironment.getApplication());
        AppEnvironment.setEnvironment(AppEnvironment.Environment.TEST);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        ProxyInitializer.init(RuntimeEnvironment.getApplication());
        StandIn.start();
        final String[] result = new String[1];
        LoginManager.getInstance().loginManually(activity, account,
                new LoginManager.Credential("rsa_cipher", password), new HttpTaskCallback<Session>() {
                    @Override
                    public void onSucceed(Session session) {
                        result[0] = "ok";
                    }

                    @Override
                    public void onError(ErrorCode errorCode, TaskResult.Status status, Throwable throwable) {
                        result[0] = String.valueOf(errorCode != null ? errorCode.getCode() : status);
                    }
                });
        StandIn.waitFor("the login", () -> result[0] != null);
        if (!"ok".equals(result[0])) {
            throw new AssertionError("login failed: " + result[0]);
        }
    }

    public static void stop() {
        StandIn.stop();
        SessionStore.getInstance().clearSession();
    }
}
