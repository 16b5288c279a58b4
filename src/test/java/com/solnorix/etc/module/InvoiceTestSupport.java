package com.solnorix.etc.module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solnorix.etc.app.StandIn;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.LoginManager;
import com.solnorix.login.ReLoginTest;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.proxy.config.ProxyInitializer;
import com.solnorix.proxy.host.platform.PlatformConfigManager;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.impl.TalkingDataTracker;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Test support for the invoice screens: the stand-in on the hosts' port and the enterprise
 * account signed in, as the app is after its login screen.
 */
public final class InvoiceTestSupport {
    private InvoiceTestSupport() {
    }

    public static void signIn() throws Exception {
        StandIn.start();
        PlatformConfigManager.getInstance().setConfigClass(ReLoginTest.ClientIds.class);
        AppContext.init(RuntimeEnvironment.getApplication());
        AppEnvironment.setEnvironment(AppEnvironment.Environment.TEST);
        SessionStore.getInstance().clearSession();
        AnalyticsTracker.setInstance(new TalkingDataTracker());
        ProxyInitializer.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager.getInstance().loginManually(activity, "admin",
                new LoginManager.Credential("rsa_cipher", "admin123"), new HttpTaskCallback<Session>() {
                    @Override
                    public void onSucceed(Session session) {
                    }

                    @Override
                    public void onError(ErrorCode errorCode, TaskResult.Status status, Throwable throwable) {
                    }
                });
        StandIn.waitFor("the login", () -> SessionStore.getInstance().isLoggedIn());
    }

    public static void signOut() {
        SessionStore.getInstance().clearSession();
        StandIn.stop();
    }

    /** The activity the screen started last, as its intent. */
    public static Intent started(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Lays the list out so that its rows exist, and clicks the row of the given adapter item. */
    public static void clickRow(ListView list, int item) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        int position = item + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, 0);
    }
}
