/*
 * Handles routing requests by operation id: 0 opens a URL through the activity router, and 1
 * registers a JSON map of routes. Status updates from the open are sent to the callback by status
 * name.
 */
package com.solnorix.etc.host;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.solnorix.activityrouter.ActivityRouterCompat;
import com.solnorix.activityrouter.CommandStatusCallback;
import com.solnorix.host.HostService;
import com.solnorix.host.impl.HostServiceImpl;
import com.solnorix.model.JsonParser;
import com.solnorix.urlcommand.command.UrlCommand;
import com.solnorix.utils.AppContext;

import java.util.Map;

public class RouterServiceImpl implements HostService.RouterService, HostServiceImpl.Service {

    @Override
    public String call(int opId, String request, final HostService.Callback callback) throws Exception {
        String response;
        switch (opId) {
            case 0:
                response = openUrl(request, callback);
                break;
            case 1:
                response = updateRoutes(request);
                break;
            default:
                response = HostServiceImpl.responseErrorOperationNotFound("RouterService", opId);
                break;
        }
        return response;
    }

    private String openUrl(String url, final HostService.Callback callback) {
        // A null or empty URL skips opening and falls through to the error at the end.
        if (!TextUtils.isEmpty(url)) {
            try {
                ActivityRouterCompat.open(AppContext.getContext(), url, new CommandStatusCallback() {
                    @Override
                    public void onStatus(UrlCommand.CommandStatus status) {
                        if (callback != null && status != null) {
                            callback.onData(status.name());
                        }
                    }
                });
                // OK means only that the open call returned without throwing, not that navigation
                // finished; the outcome arrives later through onStatus.
                return HostServiceImpl.responseOkWithEmptyData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for an empty URL or after an exception; both are reported as operation 0 not
        // found.
        return HostServiceImpl.responseErrorOperationNotFound("RouterService", 0);
    }

    private String updateRoutes(String request) {
        try {
            // The request must be a JSON object that maps strings to strings. A parse error, a
            // wrong shape or a failed registration all become an illegal-argument error carrying
            // the exception text.
            Map<String, String> routes = (Map<String, String>) JsonParser.getInstance().fromJson(request,
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            ActivityRouterCompat.registerAll(routes);
        } catch (Exception e) {
            return HostServiceImpl.responseErrorIllegalArgument("RouterService", 1, e.toString());
        }

        return HostServiceImpl.responseOkWithEmptyData();
    }

}
