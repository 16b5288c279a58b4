/*
 * A URL command that starts an Activity by route key. Its static route table maps keys to class
 * names, is filled by register and registerAll, and is shared by all instances. execute looks up
 * the key and builds an explicit Intent carrying the params as string extras plus "isRouter". It
 * starts values shaped "package/class" through PluginHelper and other values directly. Each start
 * attempt is reported to PluginStartReporter, and the outcome is returned as Success or Failure.
 */
package com.solnorix.activityrouter.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.SimpleArrayMap;

import com.solnorix.activityrouter.launch.PluginHelper;
import com.solnorix.activityrouter.stats.PluginStartReporter;
import com.solnorix.crash.CrashReporter;
import com.solnorix.urlcommand.command.UrlCommand;

import java.util.Map;

public class ActivityRouterCommand extends UrlCommand {
    /**
     * Shared by every command; registering an existing key overwrites its class.
     */
    private static SimpleArrayMap<String, String> routes
            = new SimpleArrayMap<String, String>(16);

    private final String routeKey;
    private final SimpleArrayMap<String, String> params;
    /**
     * Integer.MIN_VALUE means no result is requested.
     */
    private final int requestCode;
    private final int flags;

    public static void registerAll(Map<String, String> urlCommands) {
        for (Map.Entry<String, String> entry : urlCommands.entrySet()) {
            register(entry.getKey(), entry.getValue());
        }
    }

    public static void register(String key, String cls) {
        routes.put(key, cls);
    }

    public ActivityRouterCommand(String routeKey, SimpleArrayMap<String, String> params,
            int requestCode, int flags) {
        this.routeKey = routeKey;
        this.params = params;
        this.requestCode = requestCode;
        this.flags = flags;
    }

    @Override
    public CommandStatus execute(Context context) {
        if (routeKey == null) {
            // A missing or unknown key fails before any report is sent.
            return CommandStatus.Failure;
        }

        String cls = routes.get(routeKey);

        if (cls == null) {
            return CommandStatus.Failure;
        }

        Intent intent = new Intent();

        // a "package/class" route points to an activity in another package (plugin)
        boolean isPluginActivity = true;
        // "com.a.Main" gives one part and is resolved in the caller's own package; otherwise part
        // 0 is the package and part 1 the class, so "a/b/c" uses a and b and ignores c.
        String[] strings = cls.split("/");
        if (strings.length == 1) {
            isPluginActivity = false;
            intent.setClassName(context, cls);
        } else {
            intent.setClassName(strings[0], strings[1]);
        }
        // Set before the params are copied, so a param named "isRouter" replaces this boolean with
        // a string.
        intent.putExtra("isRouter", true);
        int paramsSize = params == null ? 0 : params.size();
        for (int i = 0; i < paramsSize; i++) {
            intent.putExtra(params.keyAt(i), params.valueAt(i));
        }

        boolean callForResult = requestCode != Integer.MIN_VALUE;
        int flags = this.flags;

        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and
        // startActivityForResult needs an Activity, so requestCode 5 from an application context
        // starts without a result.
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
            callForResult = false;
        }

        // addFlags ORs into the intent, so caller flags and NEW_TASK combine.
        intent.addFlags(flags);

        try {
            if (isPluginActivity) {
                if (callForResult) {
                    PluginHelper.startActivityForResult((Activity) context, intent, requestCode);
                } else {
                    PluginHelper.startActivity(context, intent);
                }
            } else {
                if (callForResult) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            }

            // Success is reported only when the start call returned without throwing.
            PluginStartReporter.reportActivityStart(true, cls, null);

            return CommandStatus.Success;
        } catch (Exception e) {
            PluginStartReporter.reportActivityStart(false, cls, e);
            CrashReporter.report(e);

            return CommandStatus.Failure;
        }
    }
}
