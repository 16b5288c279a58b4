/*
 * Routes URL commands that start Activities, built on a shared command dispatcher. init registers
 * the "activity" parser once and loads the route table into ActivityRouterCommand. dispatch then
 * hands each URL to CommandDispatcher. dispatchForResult and dispatchWithFlags first add the
 * request code and flags to the URL as query parameters. Because dispatch throws until init has
 * run, register performs init itself when it is called first.
 */
package com.solnorix.activityrouter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.solnorix.activityrouter.command.ActivityRouterCommand;
import com.solnorix.activityrouter.parser.ActivityRouterCommandParser;
import com.solnorix.urlcommand.CommandDispatcher;
import com.solnorix.urlcommand.CommandParserRegistry;
import com.solnorix.urlcommand.command.UrlCommand.CommandStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用内拉起Activity的路由
 *
 * @see ActivityRouterCompat
 */
public class ActivityRouter {
    /**
     * Set only by init after the parser and routes are registered; dispatch throws while it is
     * false, and later init calls are ignored.
     */
    private static boolean initialized = false;

    /**
     * register for compact
     *
     * @param commands to register
     */
    public static void init(Map<String, String> commands) {
        // A second or later init call ignores its map entirely, so routes added after the first
        // call must go through register.
        if (!initialized) {
            CommandParserRegistry.INSTANCE.register("activity",
                    ActivityRouterCommandParser.INSTANCE);
            ActivityRouterCommand.registerAll(commands);
            initialized = true;
        }
    }

    /**
     * Dispatches the url; init must be called first.
     */
    public static CommandStatus dispatch(Context context, String url) {
        if (!initialized) {
            throw new IllegalStateException("init should be called before call this method");
        }

        return CommandDispatcher.INSTANCE.dispatch(context, url);
    }

    /**
     * register a single route
     *
     * @param key route key
     * @param route Activity name
     */
    public static void register(String key, String route) {
        if (!initialized) {
            // Before init, a single route is wrapped in a one-entry map and sent through init, so
            // the parser registration also happens.
            Map<String, String> commands = new HashMap<String, String>(1);
            commands.put(key, route);
            init(commands);
        } else {
            ActivityRouterCommand.register(key, route);
        }
    }

    public static CommandStatus dispatchForResult(Activity activity, String url,
            int requestCode) {
        // Passes 0 as the flags value, so only the request code differs from a plain flags
        // dispatch.
        return dispatchWithFlags(activity, url, requestCode, 0);
    }

    public static CommandStatus dispatchWithFlags(Activity activity, String url,
            int requestCode, int flags) {
        List<Pair<String, String>> extraParams = new ArrayList<Pair<String, String>>(2);
        extraParams.add(new Pair<String, String>("_rc", String.valueOf(requestCode)));
        extraParams.add(new Pair<String, String>("_if", String.valueOf(flags)));

        return dispatch(activity, appendParams(url, extraParams));
    }

    private static String appendParams(String url, List<Pair<String, String>> extraParams) {
        // buildUpon keeps the existing query, and appendQueryParameter adds to it rather than
        // replacing, so a URL that already has "_rc" ends up with two.
        Uri.Builder builder = Uri.parse(url).buildUpon();

        for (Pair<String, String> param : extraParams) {
            builder.appendQueryParameter(param.first, param.second);
        }

        return builder.build().toString();
    }
}
