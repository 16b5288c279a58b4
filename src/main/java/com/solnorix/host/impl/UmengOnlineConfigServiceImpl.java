/*
 * Handles "UmengOnlineConfigService" requests through HostServiceImpl. Operation 0 reads a string
 * from OnlineConfig using the "key" and "default" fields of the JSON args and returns it in an OK
 * reply; any other operation code gets an operation-not-found reply.
 */
package com.solnorix.host.impl;

import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.host.HostService;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengOnlineConfigServiceImpl implements HostService.UmengOnlineConfigService, HostServiceImpl.Service {

    @Override
    public String call(int operation, String jsonArgs, HostService.Callback jsCallback) throws Exception {
        switch (operation) {
            case 0:
                return getParamValue(jsonArgs);
            default:
                return HostServiceImpl.responseErrorOperationNotFound("UmengOnlineConfigService", operation);
        }
    }

    private String getParamValue(String args) {
        // These constants give the name and operation that appear in the error message prefix.
        final String NAME = "UmengOnlineConfigService";
        final int OPERATION = 0;

        try {
            // Malformed JSON throws JSONException, which becomes an illegal-argument reply; a
            // missing "key" or "default" field falls back to an empty string.
            JSONObject params = new JSONObject(args);
            String value = OnlineConfig.getInstance().getString(params.optString("key", ""),
                    params.optString("default", ""));

            return HostServiceImpl.responseOk(value);
        } catch (JSONException e) {
            e.printStackTrace();
            return HostServiceImpl.responseErrorIllegalArgument(NAME, OPERATION, e.toString());
        }
    }
}
