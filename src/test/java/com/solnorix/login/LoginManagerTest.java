package com.solnorix.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.solnorix.app.BaseApplication;
import com.solnorix.common.wiget.WidgetResources;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.model.Session;
import com.solnorix.proxy.ProxyHostPoolManager;
import com.solnorix.proxy.config.ProxyInitializer;
import com.solnorix.proxy.host.HostProvider;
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
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReLoginTest.App.class)
public class LoginManagerTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    /** Asks the server to text a driver login code, as the login screen's task does. */
    static class SendCodeTask extends BaseWLQQTask<String> {
        SendCodeTask(Activity activity) {
            super(activity);
        }

        @Override
        public String getRemoteServiceAPIUrl() {
            return "/mobile/user/send-verify-code";
        }

        @Override
        public boolean isSecuredAction() {
            return false;
        }

        @Override
        public boolean isNoSessionApi(String api) {
            return true;
        }

        @Override
        public Type getResultType() {
            return String.class;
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

    private final HttpTaskCallback<Session> callback = new HttpTaskCallback<Session>() {
        @Override
        public void onSucceed(Session session) {
            events.add("ok " + session.getUser().userName);
        }

        @Override
        public void onError(ErrorCode errorCode, TaskResult.Status status, Throwable throwable) {
            events.add(errorCode != null ? errorCode.getCode() : String.valueOf(status));
        }
    };

    @Before
    public void setUp() throws Exception {
        PlatformConfigManager.getInstance().setConfigClass(ReLoginTest.ClientIds.class);
        AppContext.init(RuntimeEnvironment.getApplication());
        AppEnvironment.setEnvironment(AppEnvironment.Environment.TEST);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        ProxyInitializer.init(RuntimeEnvironment.getApplication());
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
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        HostProvider.setHostPoolManager(ProxyHostPoolManager.getInstance());
        SessionStore.getInstance().clearSession();
    }

    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 300 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void anEnterpriseAccountLogsInAndAWrongPasswordShowsTheServersError() throws Exception {
        LoginManager.getInstance().loginManually(activity, "admin",
                new LoginManager.Credential("rsa_cipher", "admin123"), callback);
        awaitEvents(1);
        assertEquals("[ok admin]", events.toString());
        assertEquals("admin", SessionStore.getInstance().getSession().getUser().userName);
        assertEquals("admin", LoginManager.getInstance().getAccount());

        LoginManager.getInstance().loginManually(activity, "admin",
                new LoginManager.Credential("rsa_cipher", "wrong"), callback);
        awaitEvents(2);
        assertEquals("SESSION_BAD_PASSWORD", events.get(1));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(WidgetResources.ViewIds.toast_text);
        assertEquals("用户名或密码错误", toast.getText().toString());
    }

    @Test
    public void aDriverLogsInWithTheCodeTheServerSent() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", "13800000002");
        params.put("smsType", "DRIVER_LOGIN");
        new SendCodeTask(activity).execute(new TaskParams(params));
        for (int i = 0; i < 300 && StandInServer.sentCode("13800000002") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        LoginManager.getInstance().loginWithVerificationCode(activity, "DRIVER_LOGIN", "13800000002",
                StandInServer.sentCode("13800000002"), callback);
        awaitEvents(1);
        assertEquals("[ok driver]", events.toString());
        assertEquals(1002, SessionStore.getInstance().getSession().getUser().getId());
    }
}
