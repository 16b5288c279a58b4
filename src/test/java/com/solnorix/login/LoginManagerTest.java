/*
 * Tests manual login through LoginManager with StandIn started and the app set up. A right
 * password stores the session and account; a wrong one reaches the callback as the server's error
 * code and shows a toast. The callback records each outcome as text in a thread-safe list, because
 * answers arrive after loginManually returns and the test waits on the list's size.
 */
package com.solnorix.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.solnorix.etc.app.StandIn;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.model.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class LoginManagerTest {
    /**
     * A CopyOnWriteArrayList, because callbacks may add entries while the test thread reads the
     * list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    private final HttpTaskCallback<Session> callback = new HttpTaskCallback<Session>() {
        @Override
        public void onSucceed(Session session) {
            events.add("ok " + session.getUser().userName);
        }

        @Override
        public void onError(ErrorCode errorCode, TaskResult.Status status, Throwable throwable) {
            // An error with no code is recorded by its task status, so it still adds an entry and
            // ends the wait.
            events.add(errorCode != null ? errorCode.getCode() : String.valueOf(status));
        }
    };

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.setUpApp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandIn.stop();
        // SessionStore is static; the session is cleared so the next test starts logged out.
        SessionStore.getInstance().clearSession();
    }

    @Test
    public void anEnterpriseAccountLogsInAndAWrongPasswordShowsTheServersError() throws Exception {
        LoginManager.getInstance().loginManually(activity, "admin",
                new LoginManager.Credential("rsa_cipher", "admin123"), callback);
        StandIn.waitFor("the login", () -> events.size() == 1);
        assertEquals("[ok admin]", events.toString());
        assertEquals("admin", SessionStore.getInstance().getSession().getUser().userName);
        assertEquals("admin", LoginManager.getInstance().getAccount());

        LoginManager.getInstance().loginManually(activity, "admin",
                new LoginManager.Credential("rsa_cipher", "wrong"), callback);
        // Waiting for size 2 means the second attempt's own outcome is read, not the first
        // success.
        StandIn.waitFor("the refusal", () -> events.size() == 2);
        assertEquals("SESSION_BAD_PASSWORD", events.get(1));
        assertEquals("用户名或密码错误", StandIn.toastText());
    }
}
