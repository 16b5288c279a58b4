/*
 * Lets a remote caller trigger a host login and receive the new session id and token. It starts
 * LoginManager's login with a null first argument and passes the outcome to the caller's callback,
 * which may be null.
 */
package com.solnorix.etc.host;

import com.solnorix.host.HostLoginService;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.LoginManager;
import com.solnorix.login.model.Session;
import com.solnorix.phantom.communication.PhantomService;
import com.solnorix.phantom.communication.RemoteMethod;
import com.solnorix.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@PhantomService(name = "com.solnorix.host.HostLoginService", version = 1)
public class HostLoginServiceImpl implements HostLoginService {

    private static final String TAG = "HostLoginServiceImpl";

    @Override
    @RemoteMethod(name = "loginAsync")
    public void loginAsync(final HostLoginCallback callback) {
        LogUtil.logInfo(TAG, "HostLoginServiceImpl loginAsync");
        LoginManager.getInstance().login(null, new HttpTaskCallback<Session>() {

            @Override
            public void onError(ErrorCode errorCode, TaskResult.Status status, Throwable e) {
                LogUtil.logInfo(TAG, "HostLoginServiceImpl re-login failure");
                // The error code, status and throwable are dropped; only a fixed log line records
                // the failure, and the callback gets no detail.
                if (null != callback) {
                    callback.onError();
                }
            }

            @Override
            public void onSucceed(Session session) {
                LogUtil.logInfo(TAG, "HostLoginServiceImpl re-login success");
                if (null != callback) {
                    // Starts empty, so a JSON failure still calls onSuccess, passing an empty
                    // string instead of the session fields.
                    String result = "";
                    try {
                        JSONObject object = new JSONObject();
                        // The session id is sent as a string under sid, and the token under st.
                        object.put("sid", String.valueOf(session.getId()));
                        object.put("st", session.getToken());
                        result = object.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(result);
                }
            }
        });
    }
}
