/*
 * Tests SyncBaseTask's synchronous execution, with StandIn started and the app set up before each
 * test. SendCodeTask fixes the API path, host type and String result type, and keeps any error
 * passed to onError. syncExecute returns the parsed result on the calling thread, or returns null
 * after onError has been called.
 */
package com.solnorix.httptask.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solnorix.etc.app.StandIn;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.proxy.host.HostProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SyncBaseTaskTest {

    /** Sends a login code and answers the server's text, on the calling thread. */
    static class SendCodeTask extends SyncBaseTask<String> {
        /**
         * Null until a call fails; the task object is reused, so it keeps the last error.
         */
        ErrorCode error;

        @Override
        public String getRemoteServiceAPIUrl() {
            return "/mobile/user/send-verify-code";
        }

        @Override
        public boolean isSecuredAction() {
            // The call is marked as not secured and as needing no session, so it runs with no one
            // logged in.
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
        protected void onError(ErrorCode errorCode) {
            error = errorCode;
        }
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.setUpApp();
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void aSyncRequestReturnsTheAnswerBeforeItReturns() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", "13800000002");
        params.put("smsType", "DRIVER_LOGIN");
        SendCodeTask task = new SendCodeTask();
        // syncExecute returns the result itself, so the answer is checked with no wait.
        assertEquals("验证码已发送", task.syncExecute(params));
        assertEquals(TaskResult.Status.OK, task.getSyncResult().getStatus());

        // Without mobile, the request is refused: syncExecute returns null, and the error code has
        // already reached onError by then.
        params.remove("mobile");
        assertNull(task.syncExecute(params));
        assertEquals("INVALID_PARAMETERS", task.error.getCode());
    }
}
