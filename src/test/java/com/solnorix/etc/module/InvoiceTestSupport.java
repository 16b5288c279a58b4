package com.solnorix.etc.module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solnorix.etc.app.StandIn;
import com.solnorix.etc.module.common.SignedIn;
import com.solnorix.login.SessionStore;

import org.robolectric.Shadows;

/**
 * Test support for the invoice screens: the stand-in on the hosts' port and the enterprise
 * account signed in, as the app is after its login screen.
 */
public final class InvoiceTestSupport {
    private InvoiceTestSupport() {
    }

    public static void signIn() throws Exception {
        SignedIn.start();
        SignedIn.as("admin", "admin123");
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
