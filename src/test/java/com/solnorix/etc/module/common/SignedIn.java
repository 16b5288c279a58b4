package com.solnorix.etc.module.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.solnorix.common.wiget.WidgetResources;
import com.solnorix.etc.app.StandIn;
import com.solnorix.login.LoginManager;
import com.solnorix.login.SessionStore;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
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
        StandIn.start();
        StandIn.setUpApp();
    }

    public static void start(Activity activity, String account, String password) throws Exception {
        start();
        StandIn.login(activity, account, password);
    }

    /** Signs in with the account and password as given (a credential that is not "plain"). */
    public static void as(String account, String password) throws Exception {
        StandIn.login(Robolectric.buildActivity(Activity.class).setup().get(), account, password);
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

    /** The next screen started from the activity, waiting for it. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        StandIn.waitFor("the next screen", () -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next screen of the class started from the shadowed one, waiting for it. */
    public static Intent started(final ShadowActivity shadow, final Class<?> screen) throws InterruptedException {
        final Intent[] found = new Intent[1];
        StandIn.waitFor(screen.getSimpleName(), () -> {
            for (Intent i = shadow.getNextStartedActivity(); i != null && found[0] == null; i = shadow.getNextStartedActivity()) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The screen started for the request code, waiting for it. */
    public static Intent startedFor(final ShadowActivity shadow, final int requestCode) throws InterruptedException {
        final Intent[] found = new Intent[1];
        StandIn.waitFor("request " + requestCode, () -> {
            for (ShadowActivity.IntentForResult i = shadow.getNextStartedActivityForResult(); i != null && found[0] == null;
                    i = shadow.getNextStartedActivityForResult()) {
                found[0] = i.requestCode == requestCode ? i.intent : null;
            }
            return found[0] != null;
        });
        return found[0];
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
