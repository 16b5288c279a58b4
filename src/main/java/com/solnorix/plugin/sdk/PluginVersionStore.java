/*
 * Saves and reads two strings per plugin package, its last version name and its last track version
 * date, in the key-value store named plugin_settings. Each key is built from the package name, an
 * underscore and a fixed suffix, so each package's values stay apart.
 */
package com.solnorix.plugin.sdk;

import com.solnorix.utils.AppContext;
import com.solnorix.utils.io.KeyValueStore;

public final class PluginVersionStore {

    public static String getLastVersionName(String pkgName) {
        // Returns null when nothing has been saved under this package's key.
        return KeyValueStore.open(AppContext.getContext(), "plugin_settings").getString(versionNameKey(pkgName), null);
    }

    private static String versionNameKey(String pkgName) {
        // For example, package com.example.a gives the key com.example.a_last_version_name.
        return pkgName + "_" + "last_version_name";
    }

    public static void setLastVersionName(String pkgName, String versionName) {
        KeyValueStore.open(AppContext.getContext(), "plugin_settings").putString(versionNameKey(pkgName), versionName).commit();
    }

    public static String getLastTrackVersionDate(String pkgName) {
        return KeyValueStore.open(AppContext.getContext(), "plugin_settings").getString(trackVersionDateKey(pkgName), null);
    }

    private static String trackVersionDateKey(String pkgName) {
        return pkgName + "_" + "last_track_version_date";
    }

    public static void setLastTrackVersionDate(String pkgName, String versionDate) {
        KeyValueStore.open(AppContext.getContext(), "plugin_settings").putString(trackVersionDateKey(pkgName), versionDate).commit();
    }
}
