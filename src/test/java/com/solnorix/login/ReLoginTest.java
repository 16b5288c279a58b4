package com.solnorix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solnorix.app.BaseApplication;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskCallback;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.model.Session;
import com.solnorix.login.relogin.ReLoginController;
import com.solnorix.proxy.ProxyHostPoolManager;
import com.solnorix.proxy.config.ProxyInitializer;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.proxy.host.platform.CommonPlatformConfig;
import com.solnorix.proxy.host.platform.PlatformConfigManager;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class ReLoginTest {

    /** The app's base application, which lets the response codecs read the logged-in session. */
    public static class App extends BaseApplication {
    }

    /** The company relations of the signed-in user, a call that needs a session. */
    static class RelationsTask extends BaseWLQQTask<Map<String, Object>> {
        RelationsTask(Activity activity) {
            super(activity);
        }

        @Override
        public String getRemoteServiceAPIUrl() {
            return "/mobile/saas/user/company-relations";
        }

        @Override
        public boolean isSecuredAction() {
            return true;
        }

        @Override
        public Type getResultType() {
            return Map.class;
        }

        @Override
        protected HostProvider.HostType getHostType() {
            return HostProvider.HostType.UC;
        }

        @Override
        protected boolean isShowProgressDialog() {
            return false;
        }
    }

    /** The app's client ids, as its ClientIdProvider gives them. */
    public static class ClientIds extends CommonPlatformConfig {
        @Override
        public int getPrimaryId() {
            return 1;
        }
    }

    @Before
    public void setUp() throws Exception {
        PlatformConfigManager.getInstance().setConfigClass(ClientIds.class);
        AppContext.init(RuntimeEnvironment.getApplication());
        AppEnvironment.setEnvironment(AppEnvironment.Environment.TEST);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        ProxyInitializer.init(RuntimeEnvironment.getApplication());
        // the stand-in on a free port, reached the way the app reaches a proxy host
        final int port = StandInServer.start(0);
        HostProvider.setHostPoolManager(new HostProvider.HostSource() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public String getHost() {
                return "127.0.0.1:" + port;
            }
        });
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        HostProvider.setHostPoolManager(ProxyHostPoolManager.getInstance());
        SessionStore.getInstance().clearSession();
    }

    @Test
    public void anExpiredSessionLogsInAgainWithTheStoredCredentialAndRerunsTheTask() throws Exception {
        // as in a new process: no task of an earlier test is still waiting for its answer
        for (String queue : new String[]{"pendingTasks", "queuedTasks"}) {
            Field field = PendingTaskQueue.class.getDeclaredField(queue);
            field.setAccessible(true);
            ((List<?>) field.get(PendingTaskQueue.getInstance())).clear();
        }
        ReLoginController.getInstance().reset();

        final List<String> events = new CopyOnWriteArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a driver logged in; then the server forgets every session
        LoginManager.getInstance().loginManually(activity, "driver",
                new LoginManager.Credential("rsa_cipher", "driver123"), new HttpTaskCallback<Session>() {
                    @Override
                    public void onSucceed(Session session) {
                        events.add("login " + session.getUser().userName);
                    }

                    @Override
                    public void onError(ErrorCode errorCode, TaskResult.Status status, Throwable throwable) {
                        events.add("login failed");
                    }
                });
        for (int i = 0; i < 300 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        long firstSession = SessionStore.getInstance().getSession().getId();
        StandInServer.expireSessions();
        new RelationsTask(activity).setListener(new TaskCallback.TaskCallbackAdapter<Map<String, Object>>(activity) {
            @Override
            public void onSucceed(Map<String, Object> relation) {
                events.add("ok " + relation.get("userName"));
            }

            @Override
            public void onError(ErrorCode errorCode) {
                events.add(errorCode.getCode());
            }

            @Override
            public void onError(TaskResult.Status status) {
                events.add(status.name());
            }
        }).execute(new TaskParams(new HashMap<String, Object>()));

        for (int i = 0; i < 300 && !events.toString().contains("ok"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("[login driver, SESSION_EXPIRED, ok driver]", events.toString());
        Session renewed = SessionStore.getInstance().getSession();
        assertEquals(1002, renewed.getUser().getId());
        assertNotEquals(firstSession, renewed.getId());
    }
}
