package com.solnorix.etc.module.enterprise;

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
import com.solnorix.etc.http.ClientIdProvider;
import com.solnorix.etc.http.DispatchConfig;
import com.solnorix.httptask.config.TaskConfigManager;
import com.solnorix.login.LoginManager;
import com.solnorix.login.SessionStore;

import com.solnorix.proxy.ProxyHostPoolManager;
import com.solnorix.proxy.config.ProxyInitializer;
import com.solnorix.proxy.host.HostProvider;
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
 * Test support: signs a seeded user in to the backend stand-in, as the app's stored-credential
 * login does, and reads rows of the screens' lists.
 */
final class SignedIn {
    static final String DRIVER_MOBILE = "13800000002";

    private SignedIn() {
    }

    /** The backend stand-in, and the HTTP set-up the app's start makes. */
    static void start() throws Exception {
        StandIn.start();
        AppContext.init(RuntimeEnvironment.getApplication());
        HostProvider.setHostPoolManager(ProxyHostPoolManager.getInstance());
        PlatformConfigManager.getInstance().setConfigClass(ClientIdProvider.class);
        TaskConfigManager.getInstance().setConfigClass(DispatchConfig.class);
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        AppEnvironment.setEnvironment(AppEnvironment.Environment.TEST);
        ProxyInitializer.init(RuntimeEnvironment.getApplication());
    }

    static void stop() {
        out();
        StandIn.stop();
    }

    /** Signs in with the account and password as given (a credential that is not "plain"). */
    static void as(String account, String password) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager.getInstance().loginManually(activity, account, new LoginManager.Credential("text", password), null);
        StandIn.waitFor("sign-in", () -> SessionStore.getInstance().isLoggedIn());
    }

    static void out() {
        LoginManager.getInstance().logout();
        SessionStore.getInstance().clearSession();
    }

    /** A tap after the screens' two-second guard against repeated submits (AppUtils.isRepeatSubmit). */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(2100);
        view.performClick();
    }

    /** The text of the latest toast, a plain one or the app's own (CustomToast). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        View custom = view == null ? null : view.findViewById(WidgetResources.ViewIds.toast_text);
        return custom instanceof TextView ? ((TextView) custom).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** True once the request's progress dialog (the latest dialog) has closed. */
    static boolean answered() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && !dialog.isShowing();
    }

    /** The screen's own adapter under the list's header and menu wrappers. */
    static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        while (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    static int rows(ListView list) {
        ListAdapter adapter = adapter(list);
        return adapter == null ? 0 : adapter.getCount();
    }

    static View row(ListView list, int position) {
        return adapter(list).getView(position, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
