/*
 * Keeps per-type host domain overrides for a developer domain settings screen. Defaults come from
 * the active HostPool, while overrides are written to a key-value store under one key as a single
 * encoded string. getDomain loads the stored overrides lazily into an in-memory map, and
 * saveDomains marks that map stale so the next lookup reloads it. isActive is true only when both
 * the enabled flag and the test-environment flag captured at construction are set.
 */
package com.solnorix.develop;

import android.text.TextUtils;

import com.solnorix.proxy.host.HostPool;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.io.KeyValueStore;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Domain 配置, 用于保存域名配置页面的域名。
 */
public class DomainConfig {

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built object.
     */
    private static volatile DomainConfig instance;
    private HashMap<String, String> cachedDomains;
    /**
     * True until the saved overrides are first loaded, and set again after each save so getDomain
     * reloads them.
     */
    private boolean stale = true;
    private boolean enabled = true;
    /**
     * Copied once when the singleton is built, so later changes to HostProvider.isTestEnvironment
     * are not seen by isActive.
     */
    private boolean testMode = HostProvider.isTestEnvironment;

    private DomainConfig() {
        cachedDomains = new HashMap<String, String>();
    }

    public boolean isActive() {
        return enabled && testMode;
    }

    public static DomainConfig getInstance() {
        if (instance == null) {
            synchronized (DomainConfig.class) {
                if (instance == null) {
                    instance = new DomainConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 取默认域名.
     */
    public HashMap<String, String> getDefaultDomains() {
        // Builds one entry per host type, using whatever host the active pool picks for that type
        // at call time.
        HostPool activePool = HostProvider.getActivePool();
        Set<String> typeNames = activePool.getTypeNames();
        HashMap<String, String> map = new HashMap<String, String>();
        for (String hostType : typeNames) {
            String domain = activePool.pickHost(hostType);
            map.put(hostType, domain);
        }

        return map;
    }

    /**
     * 保存域名
     */
    public void saveDomains(HashMap<String, String> map) {
        KeyValueStore.PreferenceEditor editor = KeyValueStore.open(AppContext.getContext());
        // The encoded map replaces the previously saved string, so any type missing from map loses
        // its override.
        editor.putString("modified_domains", encodeDomains(map)).commit();
        stale = true;
    }

    /**
     * 取保存的域名.
     */
    public HashMap<String, String> loadSavedDomains() {
        KeyValueStore.PreferenceEditor edit = KeyValueStore.open(AppContext.getContext());
        return decodeDomains(edit.getString("modified_domains", ""));
    }


    /**
     * 根据类型取域名.
     */
    public String getDomain(String type) {
        if (stale) {
            cachedDomains = loadSavedDomains();
            stale = false;
        }
        // An "ALL" entry overrides every type; only when it is empty or absent is the type's own
        // entry used, which may be null.
        String domain = cachedDomains.get("ALL");
        if (TextUtils.isEmpty(domain)) {
            domain = cachedDomains.get(type);
        }
        return domain;
    }

    /**
     * Encodes as key!value pairs joined by commas, e.g. {api=a.com, img=b.com} gives
     * "api!a.com,img!b.com" in map iteration order.
     */
    private String encodeDomains(HashMap<String, String> map) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey());
            sb.append("!");
            sb.append(entry.getValue());
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1); // 删除最后的','
        }
        return sb.toString();
    }

    private HashMap<String, String> decodeDomains(String domains) {
        HashMap<String, String> map = new HashMap<String, String>();
        // An empty string splits to one empty element, which has no '!' and is skipped, so nothing
        // saved yields an empty map.
        String[] arrayDomains = domains.split(",");
        for (String entry : arrayDomains) {
            String[] arrayEntry = entry.split("!");
            // Entries that do not split into exactly two parts are dropped, e.g. "api!" splits to
            // just ["api"] and is not restored.
            if (arrayEntry.length == 2) {
                map.put(arrayEntry[0], arrayEntry[1]);
            }
        }
        return map;
    }
}
