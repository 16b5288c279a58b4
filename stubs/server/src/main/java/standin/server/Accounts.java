// Part of the backend stand-in (stubs/server): the sign-in stand-in and the account paths (users, codes, passwords,
// company users, the enterprise protocol).
package standin.server;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Fail;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.server.StandInServer.api;
import static standin.server.StandInServer.store;

final class Accounts {
    private Accounts() {
    }

    static void register() {
        api("/common/login.do", true, c -> login(c, c.str("username") != null ? c.str("username") : c.str("mobile")));
        api("/common/driver/login.do", true, c -> login(c, c.str("mobile") != null ? c.str("mobile") : c.str("username")));
        api("/common/app/mobile/login.do", true, c -> login(c, c.need("mobile")));
        api("/common/driver/loginByCode.do", true, c -> {
            Map<String, Object> u = byAccount(c.need("mobile"));
            checkCode(c.str("mobile"), c.str("codeType") == null ? "DRIVER_LOGIN" : c.str("codeType"), c.need("code"));
            return signIn(u);
        });
        api("/mobile/user/update-dfp", false, c -> {
            c.user.put("dfp", c.need("dfp"));
            return null;
        });
        api("/mobile/saas/user/company-relations", false, c -> {
            Map<String, Object> u = store.byId("users", c.num("userId", c.userId()));
            if (u == null) throw new Fail("USER_NOT_EXIST", "用户不存在");
            Map<String, Object> co = store.byId("companies", Store.num(u.get("companyId")));
            return Store.map("id", Store.id(u), "relationType", u.get("relationType"), "companyName", co == null ? null : co.get("name"),
                    "userId", Store.id(u), "userName", u.get("username"), "companyId", u.get("companyId"),
                    "domainId", u.get("domainId"), "organizationId", co == null ? null : co.get("organizationId"));
        });
        api("/mobile/exists", true, c -> {
            byAccount(c.need("mobile"));
            return null;
        });
        api("/mobile/user/send-verify-code", true, c -> sendCode(c, c.str("smsType")));
        api("/mobile/verify4code/get.do", true, c -> {
            if ("FIND_PWD".equals(c.str("type")) || "RESET_PWD".equals(c.str("type"))) byAccount(c.need("mobile"));
            sendCode(c, c.str("type"));
            return null;
        });
        api("/mobile/verifycode/check.do", true, c -> {
            checkCode(c.need("mobile"), c.str("type"), c.need("code"));
            String token = StandInServer.randomHex(16);
            store.pwdTokens.put(token, c.str("mobile"));
            return token;
        });
        api("/mobile/pwd/modify.do", true, c -> {
            String mobile = store.pwdTokens.remove(c.need("token"));
            if (mobile == null) throw new Fail("VERIFY_CODE_ERROR", "验证已失效，请重新获取验证码");
            setPassword(byAccount(mobile), c.need("pwd"));
            return null;
        });
        api("/mobile/pwd/reset", true, c -> {
            Map<String, Object> u = byAccount(c.need("mobile"));
            String code = c.need("code");
            if (!code.equals(store.codes.get(c.str("mobile") + "/RESET_PWD"))) checkCode(c.str("mobile"), "FIND_PWD", code);
            store.codes.remove(c.str("mobile") + "/RESET_PWD");
            setPassword(u, c.need("pwd"));
            return null;
        });
        api("/mobile/saas/user/register", false, c -> {
            String name = c.need("username");
            String mobile = c.need("mobile");
            if (store.first("users", u -> name.equals(u.get("username")) || mobile.equals(u.get("mobile"))) != null) {
                throw new Fail("USER_EXISTS", "用户名或手机号已存在");
            }
            Map<String, Object> u = store.insert("users", Store.map("username", name, "mobile", mobile, "pwd", c.need("pwd"),
                    "relationType", c.num("relationType", 3), "type", 2, "companyId", c.num("companyId", c.companyId()),
                    "organizationId", c.str("organizationId"), "domainId", c.user.get("domainId"), "enabled", true,
                    "registerTime", System.currentTimeMillis()));
            return String.valueOf(Store.id(u));
        });
        api("/mobile/company/user/register", false, c -> {
            Map<String, Object> u = companyUser(c);
            u.put("roleId", c.num("roleId", 11));
            u.put("realname", c.str("realname"));
            u.put("icNo", c.str("icNo"));
            return String.valueOf(Store.id(u));
        });
        api("/mobile/saas/user/update-info", false, c -> {
            Map<String, Object> u = companyUser(c);
            if (c.str("mobile") != null) u.put("mobile", c.str("mobile"));
            if (c.str("icNo") != null) u.put("icNo", c.str("icNo"));
            if (c.str("realName") != null) u.put("realname", c.str("realName"));
            return String.valueOf(Store.id(u));
        });
        api("/mobile/saas/user/pwd/reset", false, c -> {
            Map<String, Object> u = companyUser(c);
            setPassword(u, c.need("pwd"));
            return String.valueOf(Store.id(u));
        });
        api("/mobile/saas/company/get-user-list", false, c -> {
            Map<String, Object> admin = store.byId("users", c.num("adminId", c.userId()));
            long company = admin == null ? c.companyId() : Store.num(admin.get("companyId"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : Store.page(store.where("users", u -> Store.num(u.get("companyId")) == company
                    && Store.id(u) != Store.id(admin)), c.num("preId", 0), c.num("count", 20), "id")) {
                out.add(Store.map("userId", Store.id(u), "username", u.get("username"), "realname", u.get("realname"),
                        "mobile", u.get("mobile"), "enabled", Boolean.FALSE.equals(u.get("enabled")) ? 0 : 1, "domainId", u.get("domainId"),
                        "registerTime", u.get("registerTime"), "lastLoginTime", u.get("lastLoginTime")));
            }
            return out;
        });
        api("/mobile/is-sign-ent-protocol", false, c -> String.valueOf(company(c).get("entProtocol")));
        api("/mobile/sign-ent-protocol", false, c -> {
            Map<String, Object> co = company(c);
            if (c.str("realName") == null) {
                co.put("entProtocol", "3");
            } else {
                co.put("entProtocol", "1");
                co.put("protocolSigner", Store.map("realName", c.str("realName"), "phone", c.need("phone"), "idCardNo", c.need("idCardNo")));
            }
            return null;
        });
    }

    static Map<String, Object> company(Call c) {
        Map<String, Object> co = store.byId("companies", c.companyId());
        if (co == null) throw new Fail("ACCESS_DENIED", "当前用户不属于企业");
        return co;
    }

    /** A user of the caller's company named by the userId param. */
    private static Map<String, Object> companyUser(Call c) {
        Map<String, Object> u = store.byId("users", c.num("userId", -1));
        if (u == null || Store.num(u.get("companyId")) != c.companyId()) throw new Fail("USER_NOT_EXIST", "用户不存在");
        return u;
    }

    private static Map<String, Object> byAccount(String account) {
        Map<String, Object> u = store.first("users", r -> account.equals(r.get("username")) || account.equals(r.get("mobile")));
        if (u == null) throw new Fail("USER_NOT_EXIST", "用户不存在");
        return u;
    }

    private static Object login(Call c, String account) {
        if (account == null || account.isEmpty()) throw new Fail("INVALID_PARAMETERS", "请输入账号");
        Map<String, Object> u = byAccount(account);
        String pwd = c.str("password") == null ? "" : c.str("password");
        if (pwd.contains("%")) pwd = URLDecoder.decode(pwd, StandardCharsets.UTF_8);
        if (!(pwd.equals(u.get("pwd")) || pwd.equals(u.get("credential")))) throw new Fail("SESSION_BAD_PASSWORD", "用户名或密码错误");
        return signIn(u);
    }

    private static Object signIn(Map<String, Object> u) {
        if (Boolean.FALSE.equals(u.get("enabled"))) throw new Fail("SESSION_ACCESS_DENIED", "账号已被禁用");
        if (u.get("credential") == null) u.put("credential", StandInServer.randomHex(16));
        u.put("lastLoginTime", System.currentTimeMillis());
        return StandInServer.newSession(u);
    }

    static Map<String, Object> profile(Map<String, Object> u) {
        return Store.map("id", Store.id(u), "un", u.get("username"), "d", u.get("domainId"), "m", u.get("mobile"),
                "pwd", u.get("credential"), "type", u.get("type"), "authStatus", u.get("authStatus"),
                "cp", u.get("realname"), "bindMobile", u.get("mobile"), "companyId", u.get("companyId"));
    }

    private static void setPassword(Map<String, Object> u, String pwd) {
        u.put("pwd", pwd);
        u.remove("credential"); // a new password ends the stored auto-login credential
    }

    private static Object sendCode(Call c, String type) {
        String mobile = c.need("mobile");
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        store.codes.put(mobile + "/" + (type == null ? "" : type), code);
        store.lastCode.put(mobile, code);
        System.out.println("[stand-in] SMS to " + mobile + ": verification code " + code + " (" + type + ")");
        return "验证码已发送";
    }

    private static void checkCode(String mobile, String type, String code) {
        String key = mobile + "/" + (type == null ? "" : type);
        if (!code.equals(store.codes.get(key))) throw new Fail("VERIFY_CODE_ERROR", "验证码错误");
        store.codes.remove(key);
    }
}
