package com.solnorix.plugin.sdk.plugincenter;

import android.content.Context;
import android.content.res.AssetManager;

import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.utils.VersionUtils;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.io.IoUtil;
import com.solnorix.utils.io.thirdparty.LineReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssetsPluginApkManager {
    // <package name>_<version name>.apk
    private static final Pattern PLUGIN_APK_PATTERN = Pattern.compile("(^[a-z]+(\\.[a-z][a-z0-9]*)*)_(\\d+\\.\\d+\\.\\d+)\\.apk$");
    private final Context context;

    /**
     * Volatile so that the map assigned inside the synchronized block is seen by the
     * unsynchronized first check. Both parsers return a non-null map, so this stays non-null once
     * loaded.
     */
    private volatile Map<String, PluginError> pluginInfoMap;

    public AssetsPluginApkManager(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a package that has no bundled APK.
     */
    public PluginError getPluginInfo(String packageName) {
        if (pluginInfoMap == null) {
            synchronized (this) {
                if (pluginInfoMap == null) {
                    loadPluginInfo(context);
                }
            }
        }

        return pluginInfoMap.get(packageName);
    }

    /**
     * The scan runs whenever the CSV path gives an empty map, and that path also returns empty
     * when the file is missing or fails to parse.
     */
    private void loadPluginInfo(Context context) {
        AssetManager assetManager = context.getAssets();
        Map<String, PluginError> map = parseBuiltinPluginList(assetManager);
        if (map.isEmpty()) {
            map = parsePluginApkInfo(assetManager);
        }
        pluginInfoMap = map;
    }

    @Deprecated
    private Map<String, PluginError> parsePluginApkInfo(AssetManager assetManager) {
        LogUtil.logWarn("AssetsPluginApkManager", "parsePluginApkInfo E");
        try {
            String[] assets = assetManager.list("");

            if (assets == null || assets.length == 0) {
                return Collections.emptyMap();
            }

            Map<String, PluginError> ret = new HashMap<>();
            for (String asset : assets) {
                // this may be a plugin apk
                String lowerCaseAsset = asset.toLowerCase(Locale.ENGLISH);
                // Matching runs on the lowercased name; the URI keeps the original name. For example
                // "com.foo.bar_1.2.3.apk" gives package "com.foo.bar" and version "1.2.3".
                // Underscores in the package, or a two-part version, do not match.
                Matcher matcher = PLUGIN_APK_PATTERN.matcher(lowerCaseAsset);
                // Group 1 is the whole package name, group 2 only its last dotted segment, and
                // group 3 the version.
                if (!matcher.matches() || matcher.groupCount() != 3) {
                    // not a plugin apk
                    continue;
                }

                String versionName = matcher.group(3);
                int versionCode = VersionUtils.toVersionCode(versionName);
                // The code checks for this value to spot a version name that could not be
                // converted.
                if (versionCode == Integer.MIN_VALUE) {
                    // invalid version name
                    continue;
                }

                PluginError info = new PluginError();
                info.packageName = matcher.group(1);
                info.versionName = versionName;
                info.versionCode = versionCode;
                info.uri = PluginCenter.Scheme.ASSETS.wrap(asset);

                // If two asset names map to the same package, the one listed later replaces the
                // earlier one.
                ret.put(info.packageName, info);
            }

            return ret;
        } catch (IOException e) {
            LogUtil.logVerboseFormat("AssetsPluginApkManager", e, "assetManager list error");
            return Collections.emptyMap();
        }
    }

    private Map<String, PluginError> parseBuiltinPluginList(AssetManager assetManager) {
        LogUtil.logWarn("AssetsPluginApkManager", "parsePluginApkInfoFast E");

        Map<String, PluginError> pluginInfoMap = new HashMap<>();

        InputStream is = null;
        try {
            is = assetManager.open("builtin_plugin_list.csv", AssetManager.ACCESS_BUFFER);

            List<String> lines = LineReader.readLines(is, "utf-8");
            for (String line : lines) {
                // format: path,packageName,versionName,versionCode
                String[] fields = line.split(",");
                if (fields.length == 4) {
                    PluginError info = new PluginError();
                    info.packageName = fields[1];
                    info.versionName = fields[2];
                    info.versionCode = Integer.parseInt(fields[3]);
                    info.uri = PluginCenter.Scheme.ASSETS.wrap(fields[0]);

                    pluginInfoMap.put(info.packageName, info);
                }
            }
        } catch (IOException | NumberFormatException e) {
            // One bad version code makes the whole file count as empty, so the caller falls back
            // to the asset scan.
            LogUtil.logVerboseFormat("AssetsPluginApkManager", e, "read builtin_plugin_list.csv error");
            return Collections.emptyMap();
        } finally {
            IoUtil.closeQuietly(is);
        }

        return pluginInfoMap;
    }
}
