package com.solnorix.etc.module.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.solnorix.common.wiget.WidgetResources;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test support: the stand-in backend on the hosts' port and an account signed in to it, as the
 * login screen leaves the app before a screen opens; and reads of the screens' lists and toasts.
 */
public final class SignedIn {
    /** The seeded driver's mobile number. */
    public static final String DRIVER_MOBILE = "13800000002";

    private SignedIn() {
    }

    /** The backend stand-in and the HTTP set-up the app's start makes, nobody signed in yet. */
    public static void start() throws Exception {
        PlatformConfigManager.getInstance().setConfigClass(ReLoginTest.ClientIds.class);
        AppContext.init(RuntimeEnvironment.getApplication());
        AppEnvironment.setEnvironment(AppEnvironment.Environment.TEST);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        ProxyInitializer.init(RuntimeEnvironment.getApplication());
        StandIn.start();
    }

    public static void start(Activity activity, String account, String password) throws Exception {
        start();
        as(activity, account, password);
    }

    /** Signs in with the account and password as given (a credential that is not "plain"). */
    public static void as(String account, String password) throws Exception {
        as(Robolectric.buildActivity(Activity.class).setup().get(), account, password);
    }

    private static void as(Activity activity, String account, String password) throws Exception {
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
        LoginManager.getInstance().logout();
        SessionStore.getInstance().clearSession();
    }

    /** A tap after the screens' two-second guard against repeated submits (AppUtils.isRepeatSubmit). */
    public static void tap(View view) throws InterruptedException {
        Thread.sleep(2100);
        view.performClick();
    }

    /** The text of the latest toast, a plain one or the app's own (CustomToast). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        View custom = view == null ? null : view.findViewById(WidgetResources.ViewIds.toast_text);
        return custom instanceof TextView ? ((TextView) custom).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** True once the request's progress dialog (the latest dialog) has closed. */
    public static boolean answered() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && !dialog.isShowing();
    }

    /** The screen's own adapter under the list's header and menu wrappers. */
    public static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        while (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    public static int rows(ListView list) {
        ListAdapter adapter = adapter(list);
        return adapter == null ? 0 : adapter.getCount();
    }

    public static View row(ListView list, int position) {
        return adapter(list).getView(position, null, list);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
