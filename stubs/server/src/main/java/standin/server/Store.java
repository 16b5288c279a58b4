// Part of the backend stand-in (stubs/server): the in-memory state, tables of records seeded from data.json.
package standin.server;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Store {
    /** Platform config (keys JSON of DESKeyManager.parseKeyInfo). */
    Map<String, Object> keys;
    /** Online config values. */
    Map<String, Object> config;
    /** The card issuer's load key (DES, 16 hex digits) behind the card-load MACs. */
    String cardLoadKey;
    /** Tables: users, companies, cards, groups, orders, consumes, invoices, titles, messages, ... */
    final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    /** Verification codes sent, by mobile + "/" + type, and the last one by mobile. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> lastCode = new HashMap<>();
    /** Password-change tokens from /mobile/verifycode/check.do, token -> mobile. */
    final Map<String, String> pwdTokens = new HashMap<>();
    private long nextId = 900000;

    @SuppressWarnings("unchecked")
    static Store load(File f) throws IOException {
        Map<String, Object> data = (Map<String, Object>) Json.parse(StandInServer.readFile(f));
        Store s = new Store();
        s.keys = (Map<String, Object>) data.remove("keys");
        s.config = (Map<String, Object>) data.remove("onlineConfig");
        s.cardLoadKey = (String) data.remove("cardLoadKey");
        for (Map.Entry<String, Object> e : data.entrySet()) {
            if (e.getValue() instanceof List) s.tables.put(e.getKey(), (List<Map<String, Object>>) e.getValue());
        }
        return s;
    }

    List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    long newId() {
        return ++nextId;
    }

    Map<String, Object> byId(String table, long id) {
        return first(table, r -> id(r) == id);
    }

    Map<String, Object> first(String table, Predicate<Map<String, Object>> p) {
        for (Map<String, Object> r : table(table)) if (p.test(r)) return r;
        return null;
    }

    List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> r : table(table)) if (p.test(r)) l.add(r);
        return l;
    }

    Map<String, Object> insert(String table, Map<String, Object> r) {
        if (!r.containsKey("id")) r.put("id", newId());
        table(table).add(r);
        return r;
    }

    static long id(Map<String, Object> r) {
        return r == null ? -1 : num(r.get("id"));
    }

    static long num(Object v) {
        if (v == null || v.toString().isEmpty()) return 0;
        if (v instanceof Number) return ((Number) v).longValue();
        return (long) Double.parseDouble(v.toString());
    }

    static BigDecimal money(Object v) {
        return v == null || v.toString().isEmpty() ? BigDecimal.ZERO.setScale(2) : new BigDecimal(v.toString()).setScale(2, RoundingMode.HALF_UP);
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && a.toString().equals(b.toString());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A copy of the record with only the named fields (absent ones left out). */
    static Map<String, Object> pick(Map<String, Object> r, String... names) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String n : names) if (r.get(n) != null) m.put(n, r.get(n));
        return m;
    }

    /** Records with id beyond preId (ids descending: older than preId; preId 0 = first page), at most count. */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, long preId, long count, String idField) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get(idField))).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : sorted) {
            if (preId > 0 && num(r.get(idField)) >= preId) continue;
            if (count > 0 && out.size() >= count) break;
            out.add(r);
        }
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long time(Object v) {
        if (v == null || v.toString().isEmpty()) return 0;
        String s = v.toString();
        if (s.matches("\\d{10,}")) return Long.parseLong(s);
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }
}
