/*
 * One plugin's event map, keyed by activity then view id; hashCode follows pluginName when set,
 * otherwise identity.
 */
package com.solnorix.eventreporter.autotrackerv2.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

public class DynamicOnlineConfig implements Serializable{
    public String pluginName;
    public HashMap<String, HashMap<String, Extra>> events;

    @Override
    public int hashCode() {
        return TextUtils.isEmpty(pluginName) ? super.hashCode() : pluginName.hashCode();
    }
}
