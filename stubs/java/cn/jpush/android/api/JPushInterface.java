// Stand-in for the JPush SDK's JPushInterface (called members only). No push service is reached:
// init gives this install a registration id, kept in the app's preferences, and messages come only
// from broadcasts of "cn.jpush.android.intent.MESSAGE_RECEIVED" sent on the device.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";

    public static void setDebugMode(boolean debug) {
        // nothing is logged by this stand-in either way
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("registration_id")) {
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** The id init gave this install, or "" before init. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("registration_id", "");
    }
}
