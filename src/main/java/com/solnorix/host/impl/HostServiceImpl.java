/*
 * Dispatches remote "hostServiceMethod" calls by service name to registered Service handlers and
 * builds the JSON string replies they return. hostOperations looks up the handler, requires args
 * to be a String or null and callback a HostService.Callback or null, then calls the handler; an
 * exception thrown by a handler becomes an internal-error reply. The static helpers give replies
 * the shape of a JSON object with status, msg and data, and handlers such as
 * UmengOnlineConfigServiceImpl use them to build their own replies. registerService must run
 * before calls for that name.
 */
package com.solnorix.host.impl;

import android.support.v4.util.ArrayMap;

import com.solnorix.host.HostService;
import com.solnorix.phantom.communication.PhantomService;
import com.solnorix.phantom.communication.RemoteMethod;
import com.solnorix.utils.LogUtil;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@PhantomService(name = "hostService", version = 1)
public class HostServiceImpl implements HostService {

    private final static String TAG = "HostServiceImpl";

    /**
     * Keyed by service name; a later registerService with the same name replaces the earlier
     * handler.
     */
    private final Map<String, Service> mServiceMap = new ArrayMap<>();

    /**
     * A handler returns the complete JSON reply string itself; if it throws, hostOperations turns
     * the exception into an ERR_HOST_INTERNAL reply.
     */
    public interface Service {
        String call(int operation, String jsonArgs, HostService.Callback jsCallback) throws Exception;
    }

    public static String responseErrorServerInternal(String name, int operation, String e) {
        // Example: name "UmengOnlineConfigService", operation 0 and error text "x" give msg
        // "[UmengOnlineConfigService:0] <ERR_HOST_INTERNAL msg>: x", with an empty data string.
        return response(Response.ERR_HOST_INTERNAL.status, String.format(Locale.CHINA,
                "[%s:%d] %s: %s",
                name, operation, Response.ERR_HOST_INTERNAL.msg, e), "");
    }

    public static String responseErrorIllegalArgument(String name, int operation, String msg) {
        return response(Response.ERR_ILLEGAL_ARGUMENT.status, String.format(Locale.CHINA,
                "[%s:%d] %s: %s",
                name, operation, Response.ERR_ILLEGAL_ARGUMENT.msg, msg), "");
    }

    /**
     * The not-found and not-implemented helpers all reply with ERR_ILLEGAL_ARGUMENT status and
     * differ only in the detail text.
     */
    public static String responseErrorOperationNotFound(String name, int operation) {
        return responseErrorIllegalArgument(name, operation, "operation not found");
    }

    public static String responseErrorServiceNotFound(String name, int operation) {
        return responseErrorIllegalArgument(name, operation, "service not found");
    }

    public static String responseErrorNotImplemented(String name, int operation) {
        return responseErrorIllegalArgument(name, operation, "not implemented");
    }

    public static String responseError(int status, String msg) {
        return response(status, msg, "");
    }

    public static String responseOk(String data) {
        return response(Response.OK, data);
    }

    public static String responseOkWithEmptyData() {
        return responseOk("");
    }

    public static String response(Response response, String data) {
        return response(response.status, response.msg, data);
    }

    public static String response(int status, String msg, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("msg", msg);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With Android's org.json, putting a null msg or data removes that key, so such a reply
        // lacks the field instead of holding null.
        String response = json.toString();

        // Each reply built here is logged at info level, data included.
        LogUtil.logInfo(TAG, "response: " + response);

        return response;
    }

    public void registerService(String name, Service service) {
        mServiceMap.put(name, service);
    }

    @RemoteMethod(name = "hostServiceMethod")
    public Object hostOperations(String name, int operation, Object args, Object callback) {
        LogUtil.logInfo(TAG, String.format(Locale.ENGLISH,
                "[%s:%d] args: %s,%s",
                name, operation, args, callback));
        Service handleService = mServiceMap.get(name);

        if (handleService == null) {
            return responseErrorServiceNotFound(name, operation);
        }

        // A null args value passes this check and reaches the handler as null, so handlers must
        // cope with it.
        if (args != null && !(args instanceof String)) {
            return responseErrorIllegalArgument(name, operation, "first argument should be" +
                    " String");
        }

        if (callback != null && !(callback instanceof Callback)) {
            return responseErrorIllegalArgument(name, operation, "second argument should be" +
                    " HostService.Callback");
        }

        String response;

        try {
            // Both casts cannot fail here because the checks above already rejected other types.
            response = handleService.call(operation, (String) args, (Callback) callback);
        } catch (Exception e) {
            // e.toString() carries the exception class name as well as its message into the msg
            // field.
            response = responseErrorServerInternal(name, operation, e.toString());
        }

        return response;
    }
}
