package com.solnorix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solnorix.app.BaseApplication;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskCallback;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.model.Session;
import com.solnorix.model.JsonParser;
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
        StandInServer.start(8090);
        AppContext.init(RuntimeEnvironment.getApplication());
        AppEnvironment.setEnvironment(AppEnvironment.Environment.TEST);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        ProxyInitializer.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        SessionStore.getInstance().clearSession();
    }

    @Test
    public void anExpiredSessionLogsInAgainWithTheStoredCredentialAndRerunsTheTask() throws Exception {
        // a driver logged in earlier; the session the app kept is no longer known to the server
        assertTrue(new CredentialStore().login("phone", "13800000002", "driver123"));
        SessionStore.getInstance().setSession(JsonParser.getInstance().fromJson(
                "{\"sid\":987654,\"st\":\"0011223344556677\"}", Session.class));

        final List<String> events = new CopyOnWriteArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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

        assertEquals("[SESSION_EXPIRED, ok driver]", events.toString());
        Session renewed = SessionStore.getInstance().getSession();
        assertEquals(1002, renewed.getUser().getId());
        assertNotEquals(987654, renewed.getId());
    }
}
