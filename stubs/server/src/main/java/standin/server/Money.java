// Part of the backend stand-in (stubs/server): recharge orders, the card-load ciphers, deposits, bills, consumption,
// coupons and credit of a company.
package standin.server;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Fail;

import javax.crypto.Cipher;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.server.StandInServer.api;
import static standin.server.StandInServer.store;

final class Money {
    static final int CREATED = 0;
    static final int SUCCESS = 1;
    static final int FAILED = 2;
    static final int REFUSED = 3;

    private Money() {
    }

    static void register() {
        api("/mobile/check-same-order", false, c -> {
            Map<String, Object> o = openOrder(c, c.need("cardNo"));
            if (o == null || Store.money(o.get("amount")).compareTo(Store.money(c.str("amount"))) != 0) return Store.map();
            return order(o);
        });
        api("/mobile/pay-first-check-deposit", false, c -> {
            Map<String, Object> o = order(newOrder(c, c.need("cardNo"), c.str("vanNumber"),
                    c.str("price") != null ? c.str("price") : c.str("amount"), c.params));
            o.put("tradeNo", o.get("orderNo")); // a single card's order is paid under its own number
            return o;
        });
        api("/mobile/pay-first-check-deposit-batch", false, c -> {
            String tradeNo = "T" + System.currentTimeMillis();
            BigDecimal total = Store.money("0");
            for (Object o : (List<?>) Json.parse(c.need("json"))) {
                @SuppressWarnings("unchecked") Map<String, Object> a = (Map<String, Object>) o;
                Object amount = a.get("price") != null ? a.get("price") : a.get("amount");
                Map<String, Object> order = newOrder(c, String.valueOf(a.get("cardNo")), (String) a.get("vanNumber"), String.valueOf(amount), a);
                order.put("tradeNo", tradeNo);
                total = total.add(Store.money(amount));
            }
            return Store.map("tradeNo", tradeNo, "seller", store.config.get("seller"), "sourceId", store.config.get("sourceId"),
                    "amount", total.toPlainString());
        });
        api("/mobile/deposit-cipher-suetc", false, c -> {
            Map<String, Object> o = orderFor(c);
            c.need("tradeTime"); // the device clock in epoch ms; the card's credit command takes yyyyMMddHHmmss
            String tradeTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(c.num("tradeTime", 0)));
            String inc = c.str("incMny") != null ? c.str("incMny") : fenHex(o.get("amount"));
            o.put("cipherTime", tradeTime);
            return "805200000B" + tradeTime + mac(c.need("cardNo"), inc + "02" + c.need("terminateNo") + tradeTime);
        });
        api("/mobile/deposit-cipher-sxetc", false, c -> {
            Map<String, Object> o = orderFor(c);
            String tradeTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            o.put("cipherTime", tradeTime);
            return "805200000B" + tradeTime + mac(c.need("cardNo"), fenHex(o.get("amount")) + "02" + c.need("terminateNo") + tradeTime);
        });
        api("/mobile/open-card-cipher-suetc", false, c -> {
            String cardNo = c.need("cardNo");
            Map<String, Object> card = store.first("cards", r -> cardNo.equals(r.get("cardNo")));
            if (card != null && c.str("licenseTag") != null) {
                card.put("vanNumber", c.str("licenseTag"));
                card.put("color", c.str("licenseColor"));
                card.put("cardUserName", c.str("customName"));
                card.put("vehicleClass", c.str("vehicleClass"));
                card.put("openTime", Store.now());
                card.put("openedBy", c.userId());
            }
            return mac(cardNo, (c.str("randomValue") == null ? "" : c.str("randomValue")) + hexOf(c.str("data")));
        });
        api("/mobile/open-card-cipher-sxetc", false, c -> {
            String data = hexOf(c.need("data"));
            return "04D69500" + String.format("%02X", data.length() / 2 + 4) + data + mac(c.need("cardNo"), data + c.str("flag"));
        });
        api("/mobile/deposit-success", false, c -> {
            String cardNo = c.need("cardNo");
            Map<String, Object> card = store.first("cards", r -> cardNo.equals(r.get("cardNo")));
            if (card != null && c.str("depositHistory") != null) card.put("depositHistory", c.str("depositHistory"));
            if (c.str("orderNo") == null) return null;
            Map<String, Object> o = orderFor(c);
            boolean ok = c.num("result", 1) == 1;
            o.put("status", ok ? SUCCESS : FAILED);
            o.put("depositTime", c.str("depositTime") != null ? c.str("depositTime") : Store.now());
            o.put("tacNo", c.str("tacNo"));
            if (ok && card != null) {
                card.put("balance", Store.money(card.get("balance")).add(Store.money(o.get("amount"))).toPlainString());
                card.put("lastDeposit", o.get("amount"));
                card.put("modifyTime", Store.now());
            }
            return null;
        });
        api("/mobile/apply-write-pay-first", false, c -> {
            Map<String, Object> o = orderFor(c);
            o.put("writeDevice", c.str("deviceNo") != null ? c.str("deviceNo") : c.str("sn"));
            return null;
        });
        api("/mobile/refuse-pre-payment-apply", false, c -> {
            Map<String, Object> o = store.first("orders", r -> Store.id(r) == c.num("id", -1) && Fleet.own(c, r));
            if (o == null) throw new Fail("ORDER_NOT_EXIST", "订单不存在");
            if (Store.num(o.get("status")) != CREATED) throw new Fail("ORDER_FINISHED", "订单已处理");
            o.put("status", REFUSED);
            return String.valueOf(Store.id(o));
        });
        api("/mobile/get-unionpay-rate", false, c -> String.valueOf(store.config.get("unionpay_rate")));
        api("/mobile/query-deposits", false, c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : Store.page(orders(c, c.str("cardNo"), 0, Long.MAX_VALUE), c.num("preId", 0),
                    c.num("pageCount", c.num("count", 10)), "id")) out.add(order(o));
            return out;
        });
        StandInServer.Api depositRecords = c -> {
            List<Map<String, Object>> all = orders(c, c.str("cardNo"), Store.time(c.str("beginTime")), endOf(c.str("endTime")));
            all.removeIf(o -> Store.num(o.get("status")) != SUCCESS);
            BigDecimal sum = Store.money("0");
            for (Map<String, Object> o : all) sum = sum.add(Store.money(o.get("amount")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> o : Store.page(all, c.num("preId", 0), c.num("pageCount", c.num("count", 10)), "id")) list.add(order(o));
            return Store.map("count", perCard(all).size(), "money", sum.toPlainString(), "list", list);
        };
        api("/mobile/query-card-deposit-records", false, depositRecords);
        api("/mobile/query-all-deposit-records", false, depositRecords);
        api("/mobile/query-all-deposit-money", false, c -> { // the recharged sum of each card
            List<Map<String, Object>> all = orders(c, c.str("cardNo"), Store.time(c.str("beginTime")), endOf(c.str("endTime")));
            all.removeIf(o -> Store.num(o.get("status")) != SUCCESS);
            List<Map<String, Object>> list = perCard(all);
            return Store.map("count", list.size(), "money", sum(all).toPlainString(), "list", list);
        });
        api("/mobile/query-ent-currmonth-bill", false, c -> {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            long from = cal.getTimeInMillis();
            BigDecimal dep = Store.money("0");
            BigDecimal refund = Store.money("0");
            for (Map<String, Object> o : orders(c, null, from, Long.MAX_VALUE)) {
                if (Store.num(o.get("status")) == SUCCESS) dep = dep.add(Store.money(o.get("amount")));
                if (Store.num(o.get("status")) == REFUSED) refund = refund.add(Store.money(o.get("amount")));
            }
            BigDecimal consume = sum(consumes(c, null, from, Long.MAX_VALUE));
            long recharge = 0;
            long credit = 0;
            for (Map<String, Object> card : Fleet.cards(c)) {
                if (Store.num(card.get("whiteBarStatus")) == 1) credit++;
                else recharge++;
            }
            return Store.map("rechargeCardCount", recharge, "creditCardCount", credit, "depositeAmount", dep.toPlainString(),
                    "consumeAmount", consume.toPlainString(), "billTotalAmount", dep.subtract(consume).toPlainString(),
                    "refund", refund.toPlainString());
        });
        api("/mobile/get-ent-pass-consume-sum", false, c -> {
            List<Map<String, Object>> l = consumes(c, null, Store.time(c.str("beginTime")), endOf(c.str("endTime")));
            return Store.map("money", sum(l).toPlainString(), "modifyTime", lastModified(l), "list", perCard(l));
        });
        api("/mobile/get-ent-pass-consume-by-cardno", false, c -> {
            List<Map<String, Object>> l = consumes(c, c.str("cardNo"), Store.time(c.str("beginTime")), endOf(c.str("endTime")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : Store.page(l, c.num("preId", 0), c.num("pageCount", 10), "id")) list.add(consume(r));
            return Store.map("money", sum(l).toPlainString(), "modifyTime", lastModified(l), "list", list);
        });
        api("/mobile/query-consume-record-user", false, c -> { // the company's passes, paged by preId and tableName
            List<Map<String, Object>> l = consumes(c, c.str("cardNo"), Store.time(c.str("beginTime")), endOf(c.str("endTime")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : Store.page(l, c.num("preId", 0), c.num("pageCount", 10), "id")) {
                Map<String, Object> card = store.first("cards", k -> Store.same(k.get("cardNo"), r.get("cardNo")));
                list.add(Store.map("id", r.get("id"), "tableName", "consumes", "plateNumber", r.get("vanNumber"),
                        "consumeTime", Store.time(r.get("outTime")), "inbound", r.get("inStation"), "outbound", r.get("outStation"),
                        "consumeAmount", Store.money(r.get("amount")).toPlainString(),
                        "gpsStatus", card == null ? 0 : Store.num(card.get("haveGps"))));
            }
            String money = sum(l).toPlainString();
            return Store.map("count", perCard(l).size(), "money", money, "moneyStr", money, "list", list);
        });
        api("/mobile/report-consume-details", false, c -> {
            for (Object o : (List<?>) Json.parse(c.need("consumeDetails"))) {
                @SuppressWarnings("unchecked") Map<String, Object> d = (Map<String, Object>) o;
                if (store.first("consumes", r -> Store.same(r.get("cardNo"), d.get("cardNo"))
                        && Store.same(r.get("cardTrace"), d.get("cardTrace"))) != null) continue;
                Map<String, Object> card = store.first("cards", r -> Store.same(r.get("cardNo"), d.get("cardNo")));
                store.insert("consumes", Store.map("cardNo", d.get("cardNo"), "cardTrace", d.get("cardTrace"),
                        "vanNumber", card == null ? null : card.get("vanNumber"), "companyId", c.companyId(), "userId", c.userId(),
                        "amount", d.get("tradeMoney"), "transactionType", d.get("type"), "outStation", d.get("terminalNumber"),
                        "outTime", d.get("tradeTime") == null ? Store.now() : fmt(Store.num(d.get("tradeTime"))),
                        "modifyTime", Store.now()));
            }
            return null;
        });
        api("/mobile/report-etc-card", false, c -> {
            store.insert("cardReports", new java.util.LinkedHashMap<>(c.params));
            return c.str("cardNo");
        });
        api("/mobile/report-etc-remain", false, c -> {
            store.insert("remainReports", new java.util.LinkedHashMap<>(c.params));
            return null;
        });
        api("/mobile/report-device-remain", false, c -> {
            store.insert("remainReports", new java.util.LinkedHashMap<>(c.params));
            return null;
        });
        api("/mobile/get-user-coupon/v2", false, c -> {
            BigDecimal money = Store.money(c.str("money"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> k : store.where("coupons", k -> Store.num(k.get("userId")) == c.userId()
                    && Store.num(k.get("status")) == 1 && Store.money(k.get("minMoney")).compareTo(money) <= 0)) out.add(k);
            return out;
        });
        api("/mobile/submit-ficode", false, c -> {
            Map<String, Object> o = orderFor(c);
            o.put("payIdentifyCode", c.need("payIdentifyCode"));
            o.put("paid", true);
            return null;
        });
        api("/mobile/query-available", false, c -> {
            BigDecimal price = Store.money("0");
            if (c.str("priceInfo") != null) {
                for (String kv : c.str("priceInfo").split("\\^")) {
                    String[] p = kv.split("~");
                    if (p.length == 2 && p[1].matches("[0-9.]+") && Store.money(p[1]).compareTo(price) > 0) price = Store.money(p[1]);
                }
            }
            String scene = c.str("scene");
            List<Map<String, Object>> mine = store.where("coupons", k -> Store.num(k.get("userId")) == c.userId()
                    && Store.num(k.get("status")) == 1 && (scene == null || Store.same(k.get("scene"), scene)));
            if (mine.isEmpty()) throw new Fail("COUPON_NO_SPECIFIC_SCENE_COUPON", "暂无该场景可用的优惠券");
            BigDecimal p = price;
            mine.removeIf(k -> Store.money(k.get("minMoney")).compareTo(p) > 0);
            return mine;
        });
        api("/mobile/query-coupons", false, c -> Store.page(store.where("coupons", k -> Store.num(k.get("userId")) == c.userId()
                && (c.str("status") == null || Store.num(c.str("status")) == 0 || Store.same(k.get("status"), c.str("status")))
                && (c.str("scene") == null || Store.num(c.str("scene")) == 0 || Store.same(k.get("scene"), c.str("scene")))),
                c.num("preId", 0), c.num("pageCount", 0), "id"));
        api("/mobile/query-all-actionines", false, c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            // scene 0 (the list opened with no use scene) is every scene, as in the coupon queries
            for (Map<String, Object> a : store.where("campaigns", a -> (c.str("scene") == null || Store.num(c.str("scene")) == 0
                    || Store.same(a.get("scene"), c.str("scene"))))) {
                Map<String, Object> m = new java.util.LinkedHashMap<>(a);
                // receiptMaxCount answers how many the user may still take (the app counts it down)
                m.put("receiptMaxCount", Store.num(a.get("receiptMaxCount")) - store.where("coupons", k -> Store.num(k.get("userId")) == c.userId()
                        && Store.same(k.get("campaignId"), a.get("id"))).size());
                out.add(m);
            }
            return out;
        });
        api("/mobile/win-coupon", false, c -> {
            Map<String, Object> a = store.byId("campaigns", c.num("actionineId", -1));
            if (a == null) throw new Fail("CAMPAIGN_NOT_EXIST", "活动不存在");
            int got = store.where("coupons", k -> Store.num(k.get("userId")) == c.userId() && Store.same(k.get("campaignId"), a.get("id"))).size();
            if (got >= Store.num(a.get("receiptMaxCount"))) throw new Fail("COUPON_RECEIVED", "已领取过该优惠券");
            return store.insert("coupons", Store.map("userId", c.userId(), "campaignId", a.get("id"), "name", a.get("name"),
                    "price", a.get("price"), "money", a.get("price"), "minMoney", a.get("minMoney"), "scene", a.get("scene"),
                    "type", a.get("type"), "desc", a.get("desc"), "endTime", a.get("endTime"), "status", 1));
        });
        api("/enterprise/mobile/receipt/calculate-poundage", false, c -> {
            BigDecimal r = Store.money(c.need("receivables"));
            return Store.map("receivables", r.toPlainString(), "rate", store.config.get("receipt_rate"), "poundage", poundage(r).toPlainString());
        });
        api("/enterprise/mobile/receipt", false, c -> {
            BigDecimal r = Store.money(c.need("receivables"));
            if (poundage(r).compareTo(Store.money(c.need("poundage"))) != 0) throw new Fail("21012302", "手续费变更,重新获取");
            long id = store.newId();
            return store.insert("receipts", Store.map("id", id, "walletPaymentId", "W" + id, "receivables", r.toPlainString(),
                    "poundage", poundage(r).toPlainString(), "remark", c.str("remark"), "state", 0, "createTime", System.currentTimeMillis(),
                    "userId", c.userId(), "companyId", c.companyId()));
        });
        api("/enterprise/mobile/receipt/list", false, c -> {
            List<Map<String, Object>> all = store.where("receipts", r -> Fleet.own(c, r));
            java.util.Collections.reverse(all);
            long ps = c.num("ps", 10);
            List<Map<String, Object>> datas = new ArrayList<>();
            for (int i = (int) ((c.num("pn", 1) - 1) * ps); i >= 0 && i < all.size() && datas.size() < ps; i++) datas.add(all.get(i));
            return Store.map("total", all.size(), "datas", datas);
        });
        api("/app/loaner/query-white-detail", false, c -> {
            Map<String, Object> co = Accounts.company(c);
            BigDecimal total = Store.money(co.get("totalCredit"));
            BigDecimal used = Store.money("0");
            for (Map<String, Object> card : Fleet.cards(c)) {
                if (Store.num(card.get("whiteBarStatus")) == 1 && Store.money(card.get("balance")).signum() < 0) {
                    used = used.subtract(Store.money(card.get("balance")));
                }
            }
            return Store.map("requestId", c.str("requestId"), "walletType", c.str("walletType"), "totalCredit", total.toPlainString(),
                    "residueCredit", total.subtract(used).toPlainString());
        });
    }

    /** The union-pay service fee on a recharge amount, which the app adds to the amount it pays. */
    private static BigDecimal fee(BigDecimal amount) {
        return amount.multiply(new BigDecimal(String.valueOf(store.config.get("unionpay_rate")))).setScale(2, java.math.RoundingMode.HALF_UP);
    }

    private static BigDecimal poundage(BigDecimal receivables) {
        return receivables.multiply(new BigDecimal(String.valueOf(store.config.get("receipt_rate")))).setScale(2, java.math.RoundingMode.HALF_UP);
    }

    private static Map<String, Object> openOrder(Call c, String cardNo) {
        List<Map<String, Object>> l = store.where("orders", o -> cardNo.equals(o.get("cardNo")) && Store.num(o.get("status")) == CREATED
                && Fleet.own(c, o));
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private static Map<String, Object> newOrder(Call c, String cardNo, String van, String amount, Map<String, Object> extra) {
        if (Store.money(amount).signum() <= 0) throw new Fail("INVALID_PARAMETERS", "充值金额错误");
        if (openOrder(c, cardNo) != null) throw new Fail("20010016", "该订单已经生成，请查看充值记录");
        Map<String, Object> card = store.first("cards", r -> cardNo.equals(r.get("cardNo")));
        long id = store.newId();
        return store.insert("orders", Store.map("id", id, "orderNo", "E" + id, "cardNo", cardNo,
                "vanNumber", van != null ? van : card == null ? null : card.get("vanNumber"),
                "amount", Store.money(amount).toPlainString(), "status", CREATED, "userId", c.userId(), "companyId", c.companyId(),
                "deviceNo", extra.get("deviceNo"), "channel", extra.get("depositChannel"), "time", Store.now(),
                "payIdentifyCode", "P" + id, "rated", fee(Store.money(amount)).toPlainString(), "sourceId", store.config.get("sourceId"),
                "seller", store.config.get("seller")));
    }

    /** The order named by orderNo, of the caller, for the cardNo given. */
    private static Map<String, Object> orderFor(Call c) {
        String no = c.need("orderNo");
        Map<String, Object> o = store.first("orders", r -> no.equals(r.get("orderNo")) && Fleet.own(c, r));
        if (o == null) throw new Fail("ORDER_NOT_EXIST", "订单不存在");
        if (c.str("cardNo") != null && !c.str("cardNo").equals(o.get("cardNo"))) throw new Fail("ORDER_CARD_MISMATCH", "订单与卡号不符");
        if (Store.num(o.get("status")) == REFUSED) throw new Fail("ORDER_FINISHED", "订单已处理");
        return o;
    }

    static Map<String, Object> order(Map<String, Object> o) {
        Map<String, Object> m = Store.pick(o, "id", "orderNo", "tradeNo", "cardNo", "vanNumber", "amount", "deviceNo",
                "payIdentifyCode", "rated", "sourceId", "seller");
        m.put("orderId", o.get("orderNo"));
        m.put("status", orderState(o));
        m.put("time", Store.time(o.get("time")));
        if (o.get("depositTime") != null) m.put("depositTime", Store.time(o.get("depositTime")));
        return m;
    }

    /** The app's order states: 0 to pay, 1 paid, 2 card write applied, 3 charged, 4 charge failed, 8 cancelled. */
    private static int orderState(Map<String, Object> o) {
        switch ((int) Store.num(o.get("status"))) {
            case SUCCESS:
                return 3;
            case FAILED:
                return 4;
            case REFUSED:
                return 8;
            default:
                return o.get("writeDevice") != null ? 2 : Boolean.TRUE.equals(o.get("paid")) ? 1 : 0;
        }
    }

    /** One row for each card of the records: its card and plate, the sum of its amounts and its last change. */
    private static List<Map<String, Object>> perCard(List<Map<String, Object>> rows) {
        Map<Object, List<Map<String, Object>>> byCard = new java.util.LinkedHashMap<>();
        for (Map<String, Object> r : rows) byCard.computeIfAbsent(r.get("cardNo"), k -> new ArrayList<>()).add(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (List<Map<String, Object>> l : byCard.values()) {
            Map<String, Object> first = l.get(0);
            out.add(Store.map("id", first.get("id"), "cardNo", first.get("cardNo"), "vanNumber", first.get("vanNumber"),
                    "amount", sum(l).toPlainString(), "modifyTime", lastModified(l)));
        }
        return out;
    }

    /** The last change of the records in epoch millis (0 without records). */
    private static long lastModified(List<Map<String, Object>> rows) {
        long last = 0;
        for (Map<String, Object> r : rows) {
            last = Math.max(last, Store.time(r.get("modifyTime") != null ? r.get("modifyTime") : r.get("depositTime") != null ? r.get("depositTime") : r.get("time")));
        }
        return last;
    }

    private static List<Map<String, Object>> orders(Call c, String cardNo, long from, long to) {
        return store.where("orders", o -> Fleet.own(c, o) && (cardNo == null || cardNo.isEmpty() || cardNo.equals(o.get("cardNo")))
                && Store.time(o.get("time")) >= from && Store.time(o.get("time")) <= to);
    }

    static List<Map<String, Object>> consumes(Call c, String cardNo, long from, long to) {
        return store.where("consumes", r -> Fleet.own(c, r) && (cardNo == null || cardNo.isEmpty() || cardNo.equals(r.get("cardNo")))
                && Store.time(r.get("outTime")) >= from && Store.time(r.get("outTime")) <= to);
    }

    private static Map<String, Object> consume(Map<String, Object> r) {
        Map<String, Object> m = Store.pick(r, "id", "cardNo", "vanNumber", "amount", "inStation", "outStation", "transactionType");
        for (String t : new String[]{"inTime", "outTime", "modifyTime"}) m.put(t, Store.time(r.get(t)));
        return m;
    }

    private static BigDecimal sum(List<Map<String, Object>> l) {
        BigDecimal s = Store.money("0");
        for (Map<String, Object> r : l) s = s.add(Store.money(r.get("amount")));
        return s;
    }

    /** The end of the day of a date param (a missing one means no end). */
    private static long endOf(String v) {
        if (v == null || v.isEmpty()) return Long.MAX_VALUE;
        long t = Store.time(v);
        return v.length() <= 10 && !v.matches("\\d{10,}") ? t + 86399999L : t;
    }

    private static String fmt(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String fenHex(Object yuan) {
        return String.format("%08X", Store.money(yuan).movePointRight(2).longValue());
    }

    private static String hexOf(String data) {
        if (data == null) return "";
        return data.matches("([0-9a-fA-F]{2})*") ? data.toUpperCase() : StandInServer.hex(data.getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }

    /** A 4-byte MAC: DES with the card issuer's load key (data.json "cardLoadKey") over card number and data. */
    private static String mac(String cardNo, String data) {
        byte[] plain = (cardNo + "|" + data).getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = StandInServer.des(Cipher.ENCRYPT_MODE, store.cardLoadKey, plain);
        return StandInServer.hex(java.util.Arrays.copyOfRange(encrypted, encrypted.length - 8, encrypted.length - 4)).toUpperCase();
    }
}
