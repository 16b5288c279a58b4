// Part of the backend stand-in (stubs/server): online config, app and plug-in update records, ads, system messages,
// cargo messages.
package standin.server;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Fail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.StandInServer.api;
import static standin.server.StandInServer.store;

final class Content {
    static final String ONLINE_CONFIG = "/appstore/get-online-config.do";

    private Content() {
    }

    static void register() {
        api(ONLINE_CONFIG, true, c -> {
            Map<String, Object> values = new LinkedHashMap<>(store.config);
            values.put("platform_config_info", StandInServer.encryptedPlatformConfig());
            String keys = c.str("keys");
            if (keys != null && !keys.isEmpty()) values.keySet().retainAll(java.util.Arrays.asList(keys.split(",")));
            return Json.write(values);
        });
        api("/appstore/get-update-record.do", true, c -> {
            Map<String, Object> u = newest(c.str("pn"), c.num("vc", 0));
            return u == null ? "" : Json.write(u);
        });
        // Ads of a position (ats) for the region (regionId -1 = any); visitSummary "id$views$clicks,..." adds to
        // each ad's counts. The list goes out as JSON text, as the host's plug-in API task reads a String.
        api("/mobile/ad/get-all-ads.do", false, c -> {
            String summary = c.str("visitSummary");
            if (summary != null && !summary.isEmpty()) {
                for (String e : summary.split(",")) {
                    String[] p = e.split("\\$");
                    Map<String, Object> ad = p.length == 3 ? store.byId("ads", Store.num(p[0])) : null;
                    if (ad == null) continue;
                    ad.put("views", Store.num(ad.get("views")) + Store.num(p[1]));
                    ad.put("clicks", Store.num(ad.get("clicks")) + Store.num(p[2]));
                }
            }
            long region = c.num("regionId", -1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : store.where("ads", a -> Store.same(a.get("advTypeId"), c.need("ats"))
                    && (region <= 0 || Store.num(a.get("regionId")) <= 0 || Store.num(a.get("regionId")) == region))) {
                out.add(Store.pick(a, "id", "advTypeId", "picUrl", "linkUrl", "content", "expireTime", "width", "height", "length"));
            }
            return Json.write(out);
        });
        // A named plug-in's record when it is newer than the version asked for it in appInfos.
        api("/appstore/batch-get-update-plugin-record.do", true, c -> {
            String asked = Json.write(c.params);
            Map<Object, Long> versions = new LinkedHashMap<>();
            for (Object a : (List<?>) Json.parse(c.need("appInfos"))) {
                versions.put(((Map<?, ?>) a).get("packageName"), Store.num(((Map<?, ?>) a).get("versionCode")));
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : store.where("appUpdates", u -> Boolean.TRUE.equals(u.get("plugin"))
                    && asked.contains(String.valueOf(u.get("pn"))) && Store.num(u.get("vc")) > versions.getOrDefault(u.get("pn"), -1L))) {
                out.add(record(u));
            }
            return out;
        });
        api("/mobile/message/list/get", false, c -> {
            long before = c.str("sendTime") == null ? Long.MAX_VALUE : Store.time(c.str("sendTime"));
            boolean top = "true".equals(c.str("showTop"));
            List<Map<String, Object>> rows = store.where("messages", m -> (Store.num(m.get("userId")) == 0 || Store.num(m.get("userId")) == c.userId())
                    && Store.time(m.get("sendTime")) < before && (top || !Boolean.TRUE.equals(m.get("top"))));
            rows.sort((a, b) -> {
                int t = Boolean.compare(Boolean.TRUE.equals(b.get("top")), Boolean.TRUE.equals(a.get("top")));
                return t != 0 ? t : Long.compare(Store.time(b.get("sendTime")), Store.time(a.get("sendTime")));
            });
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : rows) {
                if (out.size() >= c.num("ps", 10)) break;
                Map<String, Object> copy = new LinkedHashMap<>(m);
                copy.remove("userId");
                // the app reads the send time in epoch millis (and pages back with it)
                copy.put("sendTime", Store.time(m.get("sendTime")));
                out.add(copy);
            }
            return out;
        });
        api("/ms2/api/common/cargo/search", true, c -> {
            long from = c.num("fromId", 0);
            long to = c.num("toId", 0);
            long maxId = c.num("maxId", 0);
            long minId = c.num("minId", 0);
            String key = c.str("keyo") != null && !c.str("keyo").isEmpty() ? c.str("keyo") : c.str("keya");
            List<Map<String, Object>> rows = Store.page(store.where("cargos", m -> (from <= 0 || Store.num(m.get("fromId")) == from)
                    && (to <= 0 || ("," + m.get("toIds") + ",").contains("," + to + ","))
                    && (maxId <= 0 || Store.id(m) > maxId)
                    && (key == null || key.isEmpty() || String.valueOf(m.get("content")).contains(key)
                    || String.valueOf(m.get("cargoTypeName")).contains(key))), minId, c.num("pageSize", 20), "id");
            List<Map<String, Object>> messages = new ArrayList<>();
            for (Map<String, Object> m : rows) {
                Map<String, Object> copy = new LinkedHashMap<>(m);
                copy.remove("phones");
                messages.add(copy);
            }
            return Store.map("maxId", rows.isEmpty() ? maxId : Store.id(rows.get(0)),
                    "minId", rows.isEmpty() ? minId : Store.id(rows.get(rows.size() - 1)), "messages", messages);
        });
        api("/ms2/api/common/cargo/new/detail", true, c -> {
            Map<String, Object> m = cargo(c);
            Map<String, Object> copy = new LinkedHashMap<>(m);
            copy.remove("phones");
            return copy;
        });
        api("/ms2/api/common/consignor/phones", false, c -> {
            Object phones = cargo(c).get("phones");
            return phones == null ? new ArrayList<>() : phones;
        });
    }

    private static Map<String, Object> cargo(Call c) {
        Map<String, Object> m = store.byId("cargos", c.num("id", -1));
        if (m == null) throw new Fail("CARGO_NOT_EXIST", "货源不存在");
        return m;
    }

    /** The newest release of the package above the given version code, or null. */
    private static Map<String, Object> newest(String pn, long vc) {
        Map<String, Object> best = null;
        for (Map<String, Object> u : store.where("appUpdates", u -> Store.same(u.get("pn"), pn) && Store.num(u.get("vc")) > vc)) {
            if (best == null || Store.num(u.get("vc")) > Store.num(best.get("vc"))) best = u;
        }
        return best == null ? null : record(best);
    }

    private static Map<String, Object> record(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("plugin");
        m.put("packageName", u.get("pn"));
        return m;
    }
}
