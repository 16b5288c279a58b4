// Part of the backend stand-in (stubs/server): invoice signing, titles, invoice records of deposits and passes,
// postage orders.
package standin.server;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static standin.server.StandInServer.api;
import static standin.server.StandInServer.store;

final class Invoices {
    private Invoices() {
    }

    static void register() {
        api("/mobile/is-sign-ent-invoice", false, c -> {
            Map<String, Object> co = Accounts.company(c);
            return Store.map("status", String.valueOf(co.get("invoiceSign")), "title", store.config.get("invoice_protocol_title"),
                    "protocolTip", store.config.get("invoice_protocol_tip"), "protocolUrl", store.config.get("invoice_protocol_url"));
        });
        api("/mobile/sign-ent-invoice", false, c -> {
            Map<String, Object> co = Accounts.company(c);
            String status = String.valueOf(co.get("invoiceSign"));
            if ("-1".equals(status)) throw new Fail("ACCESS_DENIED", "无发票权限");
            if ("4".equals(status)) {
                co.put("invoiceSigner", Store.map("realName", c.need("realName"), "phone", c.need("phone"), "idCardNo", c.need("idCardNo")));
            }
            co.put("invoiceSign", "1");
            return null;
        });
        api("/mobile/get-company-by-mail-name", false, c -> {
            String mail = c.need("companyMailName");
            Map<String, Object> co = store.first("companies", r -> mail.equals(r.get("mailName")));
            // an enterprise account's login name also names its company
            Map<String, Object> user = co != null ? null : store.first("users", u -> mail.equals(u.get("username")));
            if (user != null) co = store.byId("companies", Store.num(user.get("companyId")));
            if (co == null) throw new Fail("COMPANY_NOT_EXIST", "未找到该企业");
            return Store.pick(co, "id", "name", "mailName", "permissionStatus");
        });
        api("/mobile/get-title-list", false, c -> {
            long size = c.num("pageSize", 10);
            long pn = c.num("pageNum", 1);
            List<Map<String, Object>> all = store.where("titles", t -> Store.num(t.get("companyId")) == c.companyId());
            List<Map<String, Object>> datas = new ArrayList<>();
            for (int i = (int) ((pn - 1) * size); i >= 0 && i < all.size() && datas.size() < size; i++) {
                datas.add(Store.pick(all.get(i), "invoiceCode", "titleName", "titleTax"));
            }
            return Store.map("pn", pn, "total", all.size(), "datas", datas);
        });
        api("/mobile/bind-title", false, c -> {
            String code = c.need("invoiceId");
            if (store.first("titles", t -> code.equals(String.valueOf(t.get("invoiceCode"))) && Store.num(t.get("companyId")) == c.companyId()) == null) {
                throw new Fail("TITLE_NOT_EXIST", "发票抬头不存在");
            }
            Map<String, Object> card = Fleet.card(c, r -> Store.same(r.get("cardNo"), c.need("cardNo")));
            card.put("invoiceCode", code);
            return null;
        });
        api("/mobile/list-user-card-record", false, c -> {
            List<Map<String, Object>> cards = Fleet.cards(c);
            List<Map<String, Object>> datas = new ArrayList<>();
            for (Map<String, Object> card : Store.page(cards, c.num("preId", 0), c.num("pageCount", 10), "id")) {
                Map<String, Object> t = store.first("titles", r -> Store.same(r.get("invoiceCode"), card.get("invoiceCode")));
                datas.add(Store.map("id", Store.id(card), "cardFaceNubmer", card.get("cardNo"), "vanNumber", card.get("vanNumber"),
                        "cardUserName", card.get("cardUserName"), "invoiceTitleName", t == null ? null : t.get("titleName"),
                        "invoiceTitleTax", t == null ? null : t.get("titleTax")));
            }
            return Store.map("totalNum", cards.size(), "datas", datas);
        });
        api("/mobile/get-can-open-ticket-record", false, c -> list(c, r -> "deposit".equals(r.get("kind")) && open(r) == 0, "id"));
        api("/mobile/get-have-open-ticket-record", false, c -> list(c, r -> "deposit".equals(r.get("kind")) && open(r) != 0, "id"));
        api("/mobile/query-order-invoice", false, c -> list(c, r -> Store.same(r.get("cardNo"), c.need("cardNo")), "id"));
        api("/mobile/query-order-invoice-byuser", false, c -> list(c, r -> "deposit".equals(r.get("kind")) && open(r) == 0 && byRequest(c, r), "id"));
        api("/mobile/query-apply-by-enaccountnum", false, c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : Store.page(store.where("invoices", r -> Fleet.own(c, r) && open(r) != 0),
                    c.num("preId", 0), c.num("pageSize", 10), "id")) out.add(invoice(r));
            return out;
        });
        api("/mobile/query-notsync-invoice-count-byuser", false, c ->
                String.valueOf(store.where("invoices", r -> Fleet.own(c, r) && "pass".equals(r.get("kind")) && !synced(r)).size()));
        api("/mobile/query-notsync-pass-invoice-byuser", false, c -> list(c, r -> "pass".equals(r.get("kind")) && !synced(r), "id"));
        api("/mobile/query-sync-pass-invoice-byuser", false, c -> list(c, r -> "pass".equals(r.get("kind")) && synced(r) && open(r) == 0
                && byRequest(c, r) && (c.num("requestType", 2) != 2 || sameMonth(c.str("preTable"), r.get("preTable"))), "id"));
        api("/mobile/get-postage-money", false, c -> Store.money(store.config.get("postage_money")).toPlainString());
        api("/mobile/save-postage-order", false, c -> {
            @SuppressWarnings("unchecked") Map<String, Object> p = (Map<String, Object>) Json.parse(c.need("paramJson"));
            List<Object> infos = new ArrayList<>();
            BigDecimal relation = Store.money("0");
            for (Object o : (List<?>) p.get("orders")) {
                Map<?, ?> a = (Map<?, ?>) o;
                // a pass is named by its unique (serial) number
                Map<String, Object> inv = store.first("invoices", r -> Fleet.own(c, r)
                        && (Store.same(r.get("orderNo"), a.get("orderNo")) || Store.same(r.get("uniqueNo"), a.get("orderNo"))));
                if (inv == null) throw new Fail("ORDER_NOT_EXIST", "订单不存在: " + a.get("orderNo"));
                if (open(inv) != 0) throw new Fail("INVOICE_OPENED", "发票已申请: " + a.get("orderNo"));
                inv.put("openTicketStatus", 1);
                inv.put("title", a.get("title"));
                relation = relation.add(Store.money(inv.get("amount")));
                Map<String, Object> info = invoice(inv);
                info.putIfAbsent("depositAmount", inv.get("amount"));
                infos.add(info);
            }
            long id = store.newId();
            String postage = Store.money(store.config.get("postage_money")).toPlainString();
            // 3 waits for the postage to be paid, 4 is paid, 5 cancelled
            store.insert("postageOrders", Store.map("id", id, "orderId", "Y" + id, "amount", postage, "status", 3,
                    "title", infos.isEmpty() ? null : ((Map<?, ?>) infos.get(0)).get("title"), "address", p.get("address"),
                    "phone", p.get("phone"), "username", p.get("username"), "invoiceInfos", infos,
                    "relationMoney", relation.toPlainString(), "sourceId", store.config.get("sourceId"),
                    "depositTime", Store.now(), "userId", c.userId(), "companyId", c.companyId()));
            return Store.map("tradeNo", "Y" + id, "amount", postage, "seller", store.config.get("seller"), "sourceId", store.config.get("sourceId"));
        });
        api("/mobile/query-postage-order", false, c -> {
            // the tabs: 0 unpaid, 1 cancelled, 2 paid
            long status = new long[]{3, 5, 4}[(int) c.num("type", 0)];
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : Store.page(store.where("postageOrders", r -> Fleet.own(c, r)
                    && Store.num(r.get("status")) == status), c.num("preId", 0), c.num("count", 10), "id")) {
                Map<String, Object> m = Store.pick(r, "id", "orderId", "amount", "status", "title", "address", "phone", "username",
                        "expressCompany", "expressNumber", "depositTime", "invoiceInfos", "relationMoney", "sourceId");
                m.put("depositTime", Store.time(r.get("depositTime")));
                out.add(m);
            }
            return out;
        });
    }

    private static long open(Map<String, Object> r) {
        return Store.num(r.get("openTicketStatus"));
    }

    private static boolean sameMonth(String asked, Object table) {
        return asked == null || asked.isEmpty() || String.valueOf(table).replaceAll("\\D", "").equals(asked.replaceAll("\\D", ""));
    }

    private static boolean synced(Map<String, Object> r) {
        return Boolean.TRUE.equals(r.get("synced"));
    }

    private static boolean byRequest(Call c, Map<String, Object> r) {
        String code = c.str("invoiceCode");
        if (code == null || code.isEmpty() || Store.same(r.get("invoiceCode"), code)) return true;
        // a record not invoiced yet goes under the title bound to its card
        Map<String, Object> card = r.get("invoiceCode") != null ? null : store.first("cards", k -> Store.same(k.get("cardNo"), r.get("cardNo")));
        return card != null && Store.same(card.get("invoiceCode"), code);
    }

    private static List<Map<String, Object>> list(Call c, Predicate<Map<String, Object>> p, String idField) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : Store.page(store.where("invoices", r -> Fleet.own(c, r) && p.test(r)),
                c.num("preId", 0), c.num("pageCount", 10), idField)) out.add(invoice(r));
        return out;
    }

    private static Map<String, Object> invoice(Map<String, Object> r) {
        Map<String, Object> m = Store.pick(r, "id", "orderId", "orderNo", "uniqueNo", "addTime", "preTable", "amount", "depositAmount",
                "consumeMoneyStr", "amountLimit", "cardNo", "cardName", "vanNumber", "etcCard", "inStation", "outStation", "outTime",
                "time", "title", "openTicketStatus", "invoices", "printVan", "printVum", "invoiceCode");
        m.putIfAbsent("openTicketStatus", 0);
        // the app reads the times as epoch millis and a pass's amount as consumeMoney
        for (String t : new String[]{"addTime", "outTime", "time"}) m.put(t, Store.time(r.get(t)));
        m.put("consumeMoney", r.get("kind").equals("pass") ? r.get("amount") : null);
        m.putIfAbsent("amountLimit", store.config.get("invoice_amount_limit"));
        return m;
    }
}
