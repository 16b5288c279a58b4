/*
 * A single shared instance needs a ConfigParamsProvider and an OnlineConfigRequester before
 * refresh does anything. refresh gathers the provider's values into request parameters and sends
 * them to a fixed api path. On success it saves every key of the returned JSON object as a string
 * in the online_config store. Every getter reads that same store on each call, so it sees what the
 * last successful refresh wrote, or its default.
 */
package com.solnorix.apponlineconfig;

import com.solnorix.utils.AppContext;
import com.solnorix.utils.io.KeyValueStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Switches and values the server hands the app, kept on the device under their keys.
 */
public final class OnlineConfig {

    /**
     * The same store name is used by save and getValue, so both act on one set of values.
     */
    private static final String PREFS_NAME = "online_config";

    private static final String API = "/appstore/get-online-config.do";

    private static final OnlineConfig INSTANCE = new OnlineConfig();

    private ConfigParamsProvider configProvider;

    private OnlineConfigRequester<String> requester;

    private OnlineConfig() {
    }

    public OnlineConfig setConfigProvider(ConfigParamsProvider provider) {
        this.configProvider = provider;
        return this;
    }

    public OnlineConfig setRequester(OnlineConfigRequester<String> requester) {
        this.requester = requester;
        return this;
    }

    public static OnlineConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The stored value, or null when the key has none.
     */
    public String getString(String key) {
        return getValue(key, null);
    }

    public String getValue(String key) {
        return getValue(key, null);
    }

    /**
     * Asks the server for fresh values and keeps each one it answers under its key. Does nothing
     * until the app has set the provider and the requester.
     */
    public void refresh() {
        if (configProvider == null || requester == null) {
            return;
        }
        // Boxed values such as userId and domainId may be null and still go in as entries.
        Map<String, Object> params = new HashMap<>();
        params.put("appStoreKey", configProvider.getAppStoreKey());
        params.put("channel", configProvider.getAppChannel());
        params.put("versionCode", configProvider.getVersionCode());
        params.put("deviceId", configProvider.getDeviceId());
        params.put("userId", configProvider.getUserId());
        params.put("domainId", configProvider.getDomainId());
        params.put("lat", configProvider.getLatitude());
        params.put("lng", configProvider.getLongitude());
        params.put("regionId", configProvider.getRegionId());
        requester.request(API, params, new OnlineConfigCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only a success writes anything; on failure the values already stored stay in
                // place.
                save(result);
            }

            @Override
            public void onFailure(String code, String message, Object extra) {
            }
        });
    }

    private void save(String json) {
        try {
            // The answer must be a JSON object; anything else throws JSONException before any
            // value is saved.
            JSONObject values = new JSONObject(json);
            KeyValueStore.PreferenceEditor store = KeyValueStore.open(AppContext.getContext(), PREFS_NAME);
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns each value into text, so the number 5 is stored as "5". Keys
                // absent from the answer keep their old stored values.
                store.putString(key, values.optString(key));
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public String getValue(String key, String defValue) {
        // Opens the store on each call instead of keeping it.
        return KeyValueStore.open(AppContext.getContext(), PREFS_NAME).getString(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getValue(key, defValue);
    }

    public String getConfig(String key, String defValue) {
        return getValue(key, defValue);
    }
}
