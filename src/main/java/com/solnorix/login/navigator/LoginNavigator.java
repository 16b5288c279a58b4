/*
 * Opens the login activity, named by a settable class-name string, and forwards login errors to
 * one optional static listener. launchLogin starts the activity from the given activity, or from
 * the application context in a new task when no activity is given. It skips the launch when the
 * login screen is already the caller or the current top activity.
 */
package com.solnorix.login.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solnorix.app.AppManager;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskContext;
import com.solnorix.utils.AppContext;

public class LoginNavigator {
    /**
     * setLoginActivityName can replace this; the class must be resolvable from the package of the
     * activity or context used to launch it.
     */
    private static String loginActivityName = "com.solnorix.login.LoginActivity";
    private static ErrorListener errorListener;

    public static void setErrorListener(final ErrorListener listener) {
        errorListener = listener;
    }

    public static void setLoginActivityName(String activityName) {
        loginActivityName = activityName;
    }

    public static String getLoginActivityName() {
        return loginActivityName;
    }

    /**
     * 启动Login界面
     *
     * @param activity 上下文
     */
    public static void launchLogin(final Activity activity, final Bundle extras, final boolean finishCurrentActivity) {
        Intent intent = new Intent("android.intent.action.VIEW");
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            if (activity != null) {
                intent.setClassName(activity, loginActivityName);
                boolean isSameActivityName = loginActivityName.equals(activity.getClass().getName());
                Activity currentActivity = AppManager.getInstance().getCurrentActivity();
                // && binds tighter than ||, so this reads as (the top activity is the login
                // screen) or (the caller is the login screen); either way it returns without
                // starting anything or finishing the caller.
                if (currentActivity != null && loginActivityName.equals(currentActivity.getClass().getName()) || isSameActivityName) {
                    return;
                }
                activity.startActivity(intent);
                if (finishCurrentActivity) {
                    activity.finish();
                }
            } else {
                Context context = AppContext.getContext();
                intent.setClassName(context, loginActivityName);
                // NEW_TASK is needed to start an activity from a non-activity context;
                // finishCurrentActivity has no effect on this branch.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Launch failures, such as an unresolvable class name, are only printed, so the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until setErrorListener has been called with a non-null listener.
     */
    public static void dispatchError(final Activity activity, final ErrorCode errorCode, final TaskContext taskContext) {
        if (errorListener != null) {
            errorListener.onLoginError(activity, errorCode, taskContext);
        }
    }

    public interface ErrorListener {
        void onLoginError(final Activity activity, final ErrorCode errorCode, final TaskContext taskContext);
    }
}
