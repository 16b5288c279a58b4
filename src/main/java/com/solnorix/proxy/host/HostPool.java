/*
 * Holds hosts grouped by type name, parsed from a configuration string, and returns a random host
 * of a requested type. The map is synchronized, and putHosts replaces a type's whole list.
 */
package com.solnorix.proxy.host;

import android.text.TextUtils;

import com.solnorix.utils.text.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class HostPool {

    private final Map<String, List<String>> hostsByType;

    public HostPool(String originalHosts) {
        hostsByType = Collections.synchronizedMap(new HashMap<String, List<String>>());
        loadHosts(originalHosts);
    }

    /**
     * @param originalHosts original host configuration should like
     *                      "type0=host0_0,host0_1,host0_3,...;type1=host1_0,host1_1,...;"
     */
    public void loadHosts(String originalHosts) {
        if (TextUtils.isEmpty(originalHosts))
            return;

        // Whitespace is stripped first, so "HOST = a, b" parses the same as "HOST=a,b".
        String hostConfig = StringUtils.removeWhitespace(originalHosts).toString();
        // String.split drops trailing empty parts, so "HOST=a,b;SSO=c;" gives HOST to [a, b] and
        // SSO to [c].
        String[] typeSets = hostConfig.split(";");

        if (typeSets.length > 0) {
            for (String hosts : typeSets) {
                String[] typeSet = hosts.split("=");
                // Each segment must have the form type=host,host; a later segment with the same
                // type replaces the earlier list.
                putHosts(typeSet[0], Arrays.asList(typeSet[1].split(",")));
            }
        }
    }

    public String pickHost(String type) {
        String host = null;
        if (hostsByType.containsKey(type)) {
            List<String> typeHosts = hostsByType.get(type);
            if (!typeHosts.isEmpty()) {
                // Returns null for an unknown type or an empty list.
                host = typeHosts.get(randomIndex(0, typeHosts.size()));
            }
        }
        return host;
    }

    public Set<String> getTypeNames() {
        // Returns the map's live key view, so it reflects later putHosts calls.
        return hostsByType.keySet();
    }

    public void putHosts(String type, List<String> hosts) {
        hostsByType.put(type, hosts);
    }

    private static int randomIndex(int min, int max) {
        // With min 0 and a list of 3, nextInt(3) yields 0 to 2; modulo 4 leaves that unchanged and
        // adding 0 keeps the index in range.
        return new Random().nextInt(max) % (max - min + 1) + min;
    }
}
