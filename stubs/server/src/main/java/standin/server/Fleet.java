// Part of the backend stand-in (stubs/server): vehicles, ETC cards and groups of a company, ETC devices and alarms.
package standin.server;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.StandInServer.api;
import static standin.server.StandInServer.store;

final class Fleet {
    private Fleet() {
    }

    static void register() {
        api("/mobile/query-group-name", false, c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : groups(c)) out.add(Store.pick(g, "groupId", "groupName"));
            return out;
        });
        api("/mobile/build-group", false, c -> {
            String name = c.need("groupName");
            if (groupNamed(c, name) != null) throw new Fail("GROUP_EXISTS", "分组名称已存在");
            long id = store.newId();
            store.insert("groups", Store.map("id", id, "groupId", id, "groupName", name, "companyId", c.companyId()));
            return String.valueOf(id);
        });
        api("/mobile/update-group-name", false, c -> {
            Map<String, Object> g = group(c, c.num("groupId", -1));
            String name = c.need("groupName");
            Map<String, Object> other = groupNamed(c, name);
            if (other != null && other != g) throw new Fail("GROUP_EXISTS", "分组名称已存在");
            g.put("groupName", name);
            return String.valueOf(g.get("groupId"));
        });
        api("/mobile/delete-by-groupId", false, c -> {
            Map<String, Object> g = group(c, c.num("groupId", -1));
            store.table("groups").remove(g);
            for (Map<String, Object> card : cards(c)) if (Store.same(card.get("groupId"), g.get("groupId"))) card.remove("groupId");
            return String.valueOf(g.get("groupId"));
        });
        api("/mobile/remove-car-group", false, c -> {
            Map<String, Object> card = card(c, r -> Store.id(r) == c.num("id", -1));
            long groupId = c.num("groupId", 0);
            if (groupId > 0) card.put("groupId", group(c, groupId).get("groupId"));
            else card.remove("groupId");
            return String.valueOf(Store.id(card));
        });
        api("/mobile/query-car-by-group-id", false, c -> {
            String groupId = c.str("groupId");
            return infos(Store.page(store.where("cards", r -> Store.num(r.get("companyId")) == c.companyId()
                    && (groupId == null || groupId.isEmpty() || Store.same(r.get("groupId"), groupId))),
                    c.num("preId", 0), c.num("pageCount", 15), "id"));
        });
        api("/mobile/query-by-van-number", false, c -> {
            String van = c.need("vanNumber").toUpperCase();
            return infos(store.where("cards", r -> Store.num(r.get("companyId")) == c.companyId()
                    && String.valueOf(r.get("vanNumber")).toUpperCase().contains(van)));
        });
        api("/mobile/query-user-card-record", false, c -> {
            String white = c.str("whiteBarStatus");
            return infos(Store.page(store.where("cards", r -> own(c, r)
                    && (white == null || white.isEmpty() || Store.same(r.get("whiteBarStatus"), white))),
                    c.num("preId", 0), c.num("count", 20), "id"));
        });
        api("/mobile/bind-user-card-record", false, c -> {
            Map<String, Object> card = card(c, r -> Store.id(r) == c.num("id", -1));
            String cardNo = c.need("cardNo");
            if (store.first("cards", r -> r != card && cardNo.equals(r.get("cardNo"))) != null) {
                throw new Fail("CARD_BOUND", "该卡已被绑定");
            }
            card.put("cardNo", cardNo);
            card.put("modifyTime", Store.now());
            return null;
        });
        api("/mobile/delete-user-card-record", false, c -> {
            Map<String, Object> card = card(c, r -> Store.same(r.get("cardNo"), c.need("cardNo")));
            card.remove("userId");
            return infos(store.where("cards", r -> own(c, r)));
        });
        api("/mobile/check-van-card-exist", false, c -> {
            String van = c.need("vanNumber");
            String cardNo = c.str("cardNo");
            Map<String, Object> card = store.first("cards", r -> van.equalsIgnoreCase(String.valueOf(r.get("vanNumber")))
                    && (c.str("color") == null || Store.same(r.get("color"), c.str("color")))
                    && (cardNo == null || cardNo.equals(r.get("cardNo"))));
            if (card == null) throw new Fail("CARD_NOT_EXIST", "未找到该车辆的ETC卡");
            // a card found for a signed-in user joins that user's card records (added vehicles)
            card.put("userId", c.userId());
            return info(card);
        });
        api("/mobile/query-truck-car-id", false, c -> {
            String van = c.need("vanNumber");
            Map<String, Object> card = card(c, r -> van.equalsIgnoreCase(String.valueOf(r.get("vanNumber"))));
            return Store.map("truckId", card.get("truckId"), "plateNumber", card.get("vanNumber"), "color", card.get("color"));
        });
        api("/mobile/enterprise/truck-alarm", false, c -> {
            long size = c.num("pageSize", 10);
            long from = (c.num("pageNum", 1) - 1) * size;
            List<Map<String, Object>> all = store.where("alarms", a -> Store.num(a.get("companyId")) == c.companyId());
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = (int) from; i < all.size() && out.size() < size; i++) {
                out.add(Store.pick(all.get(i), "plateNumber", "alarmType", "startTime", "keepTime", "location", "speed"));
            }
            return out;
        });
        api("/mobile/apply-white-bar", false, c -> {
            List<Map<String, Object>> done = new ArrayList<>();
            for (Object o : (List<?>) Json.parse(c.need("applyStr"))) {
                Map<?, ?> a = (Map<?, ?>) o;
                Map<String, Object> card = card(c, r -> Store.same(r.get("cardNo"), a.get("cardNo")));
                card.put("whiteBarStatus", 1);
                done.add(Store.pick(card, "cardNo", "vanNumber", "whiteBarStatus"));
            }
            return Store.map("success", done.size(), "list", done);
        });
        api("/mobile/get-terminal-number", false, c -> {
            String fp = c.need("fingerPrint");
            Map<String, Object> d = store.first("devices", r -> fp.equals(r.get("fingerPrint")));
            if (d == null) {
                d = store.insert("devices", Store.map("fingerPrint", fp, "companyId", c.companyId(),
                        "tNo", String.format("%012d", store.newId())));
            }
            return Store.pick(d, "tNo", "deviceNo", "fingerPrint");
        });
        api("/mobile/lock-device", false, c -> {
            String no = c.need("deviceNo");
            if (!store.table("lockedDevices").stream().anyMatch(r -> no.equals(r.get("deviceNo")))) {
                store.insert("lockedDevices", Store.map("deviceNo", no, "userId", c.userId(), "time", Store.now()));
            }
            return null;
        });
        api("/mobile/gx-can-change-level", false, c -> {
            Map<String, Object> card = gxCard(c);
            if (Boolean.TRUE.equals(card.get("gxLevel"))) return Store.map("status", "3");
            String reqId = "R" + store.newId();
            card.put("gxReqId", reqId);
            return Store.map("status", "2", "reqId", reqId);
        });
        api("/mobile/gx-change-level", false, c -> {
            Map<String, Object> card = gxCard(c);
            String reqId = "R" + store.newId();
            card.put("gxReqId", reqId);
            return reqId;
        });
        api("/mobile/gx-change-level-write-001b", false, c -> {
            Map<String, Object> card = gxRequest(c);
            String init = c.need("initStr");
            String mac2 = StandInServer.hex(java.util.Arrays.copyOf(StandInServer.des(javax.crypto.Cipher.ENCRYPT_MODE, store.cardLoadKey,
                    StandInServer.unhex(init.length() % 2 == 0 ? init : "0" + init)), 8)).toUpperCase();
            StringBuilder file = new StringBuilder();
            for (int i = 0; i < 30; i++) file.append(i == 19 ? "02" : "00");
            card.put("gx001b", file.toString());
            return Store.map("mac2", mac2, "fileData", file.toString());
        });
        api("/mobile/gx-change-level-write-0015", false, c -> {
            Map<String, Object> card = gxRequest(c);
            String data = "02" + c.need("initStr");
            return "04D6950805" + "02" + StandInServer.hex(java.util.Arrays.copyOf(StandInServer.des(javax.crypto.Cipher.ENCRYPT_MODE,
                    store.cardLoadKey, (card.get("cardNo") + data).getBytes(java.nio.charset.StandardCharsets.UTF_8)), 4)).toUpperCase();
        });
        api("/mobile/gx-change-level-confirm", false, c -> {
            gxRequest(c).put("gxLevel", true);
            return null;
        });
        api("/mobile/query-first-order-info", false, c -> {
            String cardNo = c.str("cardNo");
            Map<String, Object> card = cardNo == null ? null : store.first("cards", r -> cardNo.equals(r.get("cardNo")));
            boolean first = cardNo != null && store.first("orders", o -> cardNo.equals(o.get("cardNo")) && Store.num(o.get("status")) == Money.SUCCESS) != null;
            return Store.map("haveFirst", first, "firstOrder", first, "gxChangeSuccess", card != null && Boolean.TRUE.equals(card.get("gxLevel")),
                    "isHcbCard", card != null);
        });
        api("/device/mobile/post", false, c -> device(c));
        api("/device/mobile/put", false, c -> device(c));
        api("/mobile/query-open-record", false, c -> {
            Map<String, Object> card = card(c, r -> Store.same(r.get("cardNo"), c.need("cardNo")));
            Map<String, Object> co = store.byId("companies", Store.num(card.get("companyId")));
            Map<String, Object> opener = store.byId("users", Store.num(card.get("openedBy")));
            return Store.map("orderNo", "K" + Store.id(card) + card.get("cardNo"), "cardNo", card.get("cardNo"),
                    "motorCard", card.get("vanNumber"), "owen", card.get("cardUserName"), "creatCompany", co == null ? null : co.get("name"),
                    "creater", opener == null ? null : opener.get("realname"), "time", Store.time(card.get("openTime")));
        });
    }

    /** ETC paths naming a locked device (deviceNo, terminateNo, terminalNo, snNum) answer ETC_DEVICE_LOCKED. */
    static void checkDeviceLock(String api, Map<String, Object> params) {
        if (api == null || !api.startsWith("/mobile/") || api.equals("/mobile/lock-device")) return;
        for (String k : new String[]{"deviceNo", "terminateNo", "terminalNo", "snNum", "sn"}) {
            Object v = params.get(k);
            if (v != null && store.first("lockedDevices", r -> Store.same(r.get("deviceNo"), v)) != null) {
                throw new Fail("20010032", "ETC设备已经锁定");
            }
        }
    }

    private static Map<String, Object> gxCard(Call c) {
        String cardNo = c.need("cardNo");
        if (!cardNo.startsWith("4501")) throw new Fail("CARD_NOT_SUPPORTED", "卡片不是八桂行卡");
        return card(c, r -> cardNo.equals(r.get("cardNo")));
    }

    private static Map<String, Object> gxRequest(Call c) {
        Map<String, Object> card = gxCard(c);
        if (!Store.same(card.get("gxReqId"), c.need("reqId"))) throw new Fail("INVALID_PARAMETERS", "请求已失效");
        return card;
    }

    /** Registers or updates the push registration of this device for the user. */
    private static Object device(Call c) {
        String reg = c.need("registrationId");
        Map<String, Object> d = store.first("pushDevices", r -> reg.equals(r.get("registrationId")));
        if (d == null) d = store.insert("pushDevices", Store.map("registrationId", reg));
        d.put("userId", c.userId());
        d.put("deviceTag", c.str("deviceTag"));
        d.put("platform", c.str("platform"));
        d.put("fgp", c.str("fgp"));
        return null;
    }

    static boolean own(Call c, Map<String, Object> card) {
        return Store.num(card.get("companyId")) == c.companyId() && Store.num(c.user.get("companyId")) > 0
                || Store.num(card.get("userId")) == c.userId();
    }

    static List<Map<String, Object>> cards(Call c) {
        return store.where("cards", r -> own(c, r));
    }

    static Map<String, Object> card(Call c, java.util.function.Predicate<Map<String, Object>> p) {
        Map<String, Object> card = store.first("cards", r -> own(c, r) && p.test(r));
        if (card == null) throw new Fail("CARD_NOT_EXIST", "卡片不存在");
        return card;
    }

    private static List<Map<String, Object>> groups(Call c) {
        return store.where("groups", g -> Store.num(g.get("companyId")) == c.companyId());
    }

    private static Map<String, Object> groupNamed(Call c, String name) {
        for (Map<String, Object> g : groups(c)) if (name.equals(g.get("groupName"))) return g;
        return null;
    }

    private static Map<String, Object> group(Call c, long id) {
        for (Map<String, Object> g : groups(c)) if (Store.num(g.get("groupId")) == id) return g;
        throw new Fail("GROUP_NOT_EXIST", "分组不存在");
    }

    static Map<String, Object> info(Map<String, Object> card) {
        Map<String, Object> m = Store.pick(card, "id", "cardNo", "vanNumber", "color", "cardUserName", "cardName",
                "recordId", "whiteBarStatus", "haveGps", "modifyTime", "phone");
        Map<String, Object> g = store.first("groups", r -> Store.same(r.get("groupId"), card.get("groupId")));
        if (g != null) m.put("groupName", g.get("groupName"));
        m.put("money", Store.money(card.get("balance")).toPlainString());
        m.put("amount", Store.money(card.get("lastDeposit")).toPlainString());
        m.put("modifyTime", Store.time(card.get("modifyTime")));
        return m;
    }

    static List<Map<String, Object>> infos(List<Map<String, Object>> cards) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> card : cards) out.add(info(card));
        return out;
    }
}
