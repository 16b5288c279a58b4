/*
 * Stand-in for the plug-in runtime's (see PhantomCore) push notification handler that the host hands in.
 */
package com.solnorix.phantom.library.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public interface b {
    NotificationCompat.Builder a(Context context);

    void a(Notification notification, Intent intent, String extras, int defaultFlag);

    void a(Notification notification, int defaultFlag);
}
