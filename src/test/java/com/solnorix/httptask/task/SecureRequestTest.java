package com.solnorix.httptask.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.proxy.ProxyHostPoolManager;
import com.solnorix.proxy.config.ProxyInitializer;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SecureRequestTest {

    /** A session-less account check, as the app's "is this mobile registered" task asks it. */
    static class ExistsTask extends BaseWLQQTask<Void> {
        ExistsTask(Activity activity) {
            super(activity);
        }

        @Override
        public String getRemoteServiceAPIUrl() {
            return "/mobile/exists";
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
            return Void.class;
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

    private final StringBuilder outcome = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppEnvironment.setEnvironment(AppEnvironment.Environment.TEST);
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
    }

    private void ask(String mobile) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        outcome.setLength(0);
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        new ExistsTask(activity).setListener(new TaskCallback.TaskCallbackAdapter<Void>(activity) {
            @Override
            public void onSucceed(Void result) {
                outcome.append("ok");
            }

            @Override
            public void onError(ErrorCode errorCode) {
                outcome.append(errorCode.getCode()).append(':').append(errorCode.getMessage());
            }

            @Override
            public void onError(TaskResult.Status status) {
                outcome.append(status);
            }
        }).execute(new TaskParams(params));
        for (int i = 0; i < 200 && outcome.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aSealedRequestReachesTheServerAndItsAnswerComesBack() throws Exception {
        ask("13800000001");
        assertEquals("ok", outcome.toString());

        ask("13900000000");
        assertEquals("USER_NOT_EXIST:用户不存在", outcome.toString());
    }
}
