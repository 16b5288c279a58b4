/*
 * Declares the notification callback type and gives it a shared starter that opens an Intent
 * marked as a start page. The starter can be called from inside or outside an Activity.
 */
package com.solnorix.commons.push.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solnorix.commons.push.handler.BaseNotifcationHandler;
import com.solnorix.utils.AppContext;

public interface NotificationHandler extends BaseNotifcationHandler {

    public static final String EXTRA_START_PAGE = "extra_start_page";
    /**
     * Adds EXTRA_START_PAGE=true to the intent, then starts it. A null intent does nothing.
     */
    public static final IntentStarter PAGE_STARTER = new IntentStarter() {
        @Override
        public void startIntent(Context context, Intent intent) {
            if (intent != null) {
                intent.putExtra(EXTRA_START_PAGE, true);
                // A null context falls back to the application-wide context from AppContext.
                if (context == null) context = AppContext.getContext();
                // Any failure to start the activity, such as no matching component, is printed and
                // swallowed, so callers get no signal.
                try {
                    if (context instanceof Activity) {
                        context.startActivity(intent);
                    } else {
                        // A non-Activity context has no task to launch into, so
                        // FLAG_ACTIVITY_NEW_TASK is required. setFlags replaces any flags the
                        // caller already set on the intent.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    static interface IntentStarter {
        public void startIntent(Context context, Intent intent);
    }


}
