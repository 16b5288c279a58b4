/*
 * Reads one property from a bundled assets file, choosing property_test.properties when
 * HostProvider.isTestEnvironment is set and property.properties otherwise. The file is opened and
 * parsed on every call. A missing key yields defaultValue, but any failure to open or load the
 * file yields null, not the default.
 */
package com.solnorix.etc.utils;

import android.content.Context;

import com.solnorix.proxy.host.HostProvider;

import java.io.InputStream;
import java.util.Properties;

public final class PropertyLoader {
    public static String readAssetProperty(Context context, String name, String defaultValue) {
        String value;

        Properties property = new Properties();
        try {
            if (!HostProvider.isTestEnvironment) {
                try (InputStream in = context.getAssets().open("property.properties")) {
                    property.load(in);
                }
            } else {
                try (InputStream in = context.getAssets().open("property_test.properties")) {
                    property.load(in);
                }
            }
            value = property.getProperty(name, defaultValue);
            System.out.println("value:" + value);
        } catch (Exception e) {
            value = null;
        }
        return value;
    }
}
