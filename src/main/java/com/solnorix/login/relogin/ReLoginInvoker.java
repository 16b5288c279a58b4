/*
 * Runs one automatic login for a TaskContext through LoginManager and reports the outcome to a
 * ReLoginListener. A successful login yields sid, st and dfp values. With a listener they go to
 * onReLoginSuccess; without one they are written into the task's own parameters and the task is
 * executed again directly. Login errors and exceptions become onReLoginFailure calls with the
 * context as the first argument.
 */
package com.solnorix.login.relogin;

import android.app.Activity;
import android.util.Log;

import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.BaseWLQQTask;
import com.solnorix.httptask.task.TaskContext;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.LoginManager;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.login.navigator.LoginNavigator;
import com.solnorix.utils.DeviceIdHelper;
import com.solnorix.widget.toast.ToastManager;

import java.util.HashMap;
import java.util.Map;

class ReLoginInvoker {

    public static void invokeReLogin(final ErrorCode errorCode, final TaskContext taskContext, final ReLoginListener listener) {
        final Activity activity = taskContext.getActivity();
        final BaseWLQQTask task = taskContext.getTask();

        // If building the callback or calling login throws, the user is sent to the login screen
        // instead. The message is toasted only when both activity and errorCode are present. The
        // listener is also given a failure callback with the original errorCode in that case.
        try {
            Log.i("LoginInvoker", "start automatically re-sign in");
            if(listener != null){
                listener.onReLoginStart(taskContext);
            }
            HttpTaskCallback<Session> httpCallback = new HttpTaskCallback<Session>() {
                @Override
                public void onError(ErrorCode errorCode, TaskResult.Status status, Throwable throwable) {
                    if(listener != null) {
                        if (errorCode != null) {
                            listener.onReLoginFailure(taskContext, errorCode);
                        } else {
                            listener.onReLoginFailure(taskContext, status);
                        }
                    }
                }

                @Override
                public void onSuccess(Session session) {
                    // A null session falls back to the one stored in SessionStore.
                    if(session == null){
                        session = SessionStore.getInstance().getSession();
                    }
                    if(listener != null) {
                        // These three keys are what ReLoginController merges into each queued
                        // task's parameters.
                        Map params = new HashMap(3);
                        params.put("sid", session.getId());
                        params.put("st", session.getToken());
                        params.put("dfp", DeviceIdHelper.getDeviceId());
                        listener.onReLoginSuccess(params);
                    }else {
                        // Without a listener, only this one task is retried, with the keys added
                        // to its existing parameter map.
                        TaskParams taskParams = taskContext.getParams();
                        taskParams.getParams().put("sid", session.getId());
                        taskParams.getParams().put("st", session.getToken());
                        taskParams.getParams().put("dfp", DeviceIdHelper.getDeviceId());
                        if (task != null) {
                            task.execute(taskParams);
                        }
                    }
                }
            };

            LoginManager.getInstance().login(activity, httpCallback);

        } catch (Exception e) {
            Log.i("LoginInvoker", "exception occurred when automatically re-sign in due to: " + e);
            Log.i("LoginInvoker", "will go to login activity");
            if(activity != null && errorCode != null){
                ToastManager.getPrimaryManager().show(errorCode.getMessage());
            }
            if(listener != null){
                // errorCode here is the one given to this method and may be null, in which case
                // ReLoginController passes no result to the task.
                listener.onReLoginFailure(taskContext, errorCode);
            }
            startLoginActivity(activity);

        }
    }

    private static void startLoginActivity(Activity activity) {

        LoginNavigator.launchLogin(activity, null, true);
    }

}
