/*
 * Reads the manually set proxy address from the private "prefs_proxy_address" preferences and
 * hands it back decoded through ProxyAddressDecoder, or null when nothing usable is stored.
 */
package com.solnorix.proxy.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solnorix.proxy.ProxyAddressDecoder;
import com.solnorix.utils.AppContext;

public class ManualProxyStore {

    public static String getManualProxyAddress() {
        SharedPreferences sharedPreferences = AppContext.getContext()
                .getSharedPreferences("prefs_proxy_address", Context.MODE_PRIVATE);
        String spValue = sharedPreferences.getString("manual_proxy_address", null);
        if (!TextUtils.isEmpty(spValue)) {
            return ProxyAddressDecoder.decode(spValue);
        }
        return null;
    }

    public static boolean hasManualProxyAddress() {
        SharedPreferences sharedPreferences = AppContext.getContext()
                .getSharedPreferences("prefs_proxy_address", Context.MODE_PRIVATE);
        // Checks only that the key exists, so a stored empty string counts here while
        // getManualProxyAddress still returns null for it.
        return sharedPreferences.contains("manual_proxy_address");
    }
}
