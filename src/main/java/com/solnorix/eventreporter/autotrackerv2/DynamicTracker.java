/*
 * Turns click descriptions, given as a JSON string, into tracked events. trackClick extracts the
 * plugin, activity class and view id, then asks the config manager for an Extra. Only when one
 * exists does it report an event whose id and label come from that Extra and whose values describe
 * the clicked view. Malformed JSON or any other failure along the way is caught and printed, so
 * callers never see an exception.
 */
package com.solnorix.eventreporter.autotrackerv2;

import com.solnorix.eventreporter.EventReporter;
import com.solnorix.eventreporter.autotrackerv2.beans.Extra;
import com.solnorix.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class DynamicTracker {
    /**
     * Shared by all calls, so the manager's per-page cache and load counts persist across clicks.
     */
    private static final DynamicOnlineConfigManager manager = new DynamicOnlineConfigManager();

    /**
     * {
     *  "pluginName":"",
     *  "clazzName":"",
     *  "idName":"",
     *  "pageAlias":"",
     *  "text":"",
     *  "contentDescription":""
     * }
     */
    public static void trackClick(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            // optString yields an empty string for absent keys, which makes getExtra return null
            // when the plugin or class name is missing.
            String pluginName = jsonObject.optString("pluginName");
            String pageAlias = jsonObject.optString("pageAlias");
            String clazzName = jsonObject.optString("clazzName");
            String idName = jsonObject.optString("idName");
            String text = jsonObject.optString("text");
            String contentDescription = jsonObject.optString("contentDescription");
            if (LogUtil.isEnabled()) {
                logClick(pluginName, clazzName, idName);
            }


            Extra extra = manager.getExtra(pluginName, clazzName, idName);
            if (extra != null) {
                sendEvent(pluginName, contentDescription, text, pageAlias, clazzName, idName, extra);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void sendEvent(String pluginName, CharSequence contentDescription,
                                  CharSequence text, String pageAlias, String clazzName, String idName, Extra extra) {
        // Value keys: plugin, text, desc, pgn (the page alias), id and pcn (the class name).
        HashMap<String, Object> values = new HashMap<>();
        values.put("plugin", pluginName);
        values.put("text", text);
        values.put("desc", contentDescription);
        values.put("pgn", pageAlias);
        values.put("id", idName);
        values.put("pcn", clazzName);

        if (LogUtil.isEnabled()) {
            LogUtil.logInfo("DynamicTrack.Host", String.format("alias->[%s],vlaues->[%s]", pageAlias, values.toString()));
        }

        EventReporter.getInstance().report(extra.eid, extra.label, values);
    }

    private static void logClick(String pluginName, String className, String viewId) {
        LogUtil.logInfo("DynamicTrack.Host", String.format("clickedView info {className->[%s], viewId->[%s]}", className,
                viewId));
    }
}
