/*
 * Exposes routing to other modules as the remote service "RouterService", version 1. Each open
 * method forwards to ActivityRouterCompat and turns the resulting CommandStatus into the string
 * "Success" or "Failure" for an optional RouterCallback. register parses a JSON object of route
 * keys and targets, then registers it through ActivityRouterCompat.registerAll.
 */
package com.solnorix.activityrouter;

import android.app.Activity;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.solnorix.host.router.RouterCallback;
import com.solnorix.model.JsonParser;
import com.solnorix.phantom.communication.PhantomService;
import com.solnorix.phantom.communication.RemoteMethod;
import com.solnorix.urlcommand.command.UrlCommand.CommandStatus;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 路由服务的跨模块调用入口
 *
 */
@PhantomService(name = "RouterService", version = 1)
public class RouterService2 {
    /**
     * The overload without a callback passes null, so the status is computed but nobody is told.
     */
    @RemoteMethod(name = "openForResult")
    public void openForResult(Activity activity, String url, int requestCode) {
        openForResult(activity, url, requestCode, null);
    }

    @RemoteMethod(name = "openForResult")
    public void openForResult(Activity activity, String url, int requestCode,
                              final RouterCallback callback) {
        ActivityRouterCompat.openForResult(activity, url, requestCode, new CommandStatusCallback() {
            @Override
            public void onStatus(CommandStatus status) {
                if (callback != null) {
                    // Every status other than Success, whatever its kind, is reported as
                    // "Failure".
                    if (status == CommandStatus.Success) {
                        callback.callback("Success");
                    } else {
                        callback.callback("Failure");
                    }
                }
            }
        });
    }

    @RemoteMethod(name = "open")
    public void open(Context context, String url) {
        open(context, url, null);
    }

    @RemoteMethod(name = "open")
    public void open(Context context, String url, final RouterCallback callback) {
        ActivityRouterCompat.open(context, url, new CommandStatusCallback() {
            @Override
            public void onStatus(CommandStatus status) {
                if (callback != null) {
                    if (status == CommandStatus.Success) {
                        callback.callback("Success");
                    } else {
                        callback.callback("Failure");
                    }
                }
            }
        });
    }

    @RemoteMethod(name = "register")
    public void register(String url, RouterCallback callback) {
        // The anonymous TypeToken subclass keeps the generic Map<String, String> type, so input
        // such as {"detail":"com.a.Detail"} parses to a string map.
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> map = JsonParser.getInstance().fromJson(url, mapType);
        // When the parser yields null, nothing is registered and "Failure" is reported.
        if (map != null) {
            // registerAll returns nothing, so "Success" only means a map was parsed and handed
            // over.
            ActivityRouterCompat.registerAll(map);
            notifyCallback(callback, "Success");
        } else {
            notifyCallback(callback, "Failure");
        }

    }

    private void notifyCallback(RouterCallback callback, String result) {
        if (callback != null) {
            callback.callback(result);
        }
    }

}
