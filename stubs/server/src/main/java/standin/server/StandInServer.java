/*
 * Stand-in for the app's backend (all host types: SSO, UC, MCS, SMS, ETCC, HOST, SUPPORT, TRAFFIC_RECORD,
 * LOAN, VEH, APP_STORE, MS2 ...). A plain program on the JDK alone, state in memory, seeded from data.json
 * beside it. Not the real service: login is a plain sign-in stand-in that knows the seeded users.
 *
 * WIRE FORMAT (what the app's securityhttp/httptask side must send and read)
 *  Request   POST {host}/v2.0/mobile/dispatch.do?api={service api path, URL-encoded}   (also /mobile/common/dispatch.do)
 *            The api path may instead come in a header "api" or a form field "api". Header "fr" (forward
 *            route host) is accepted and ignored.
 *            Body, new scheme (EncryptCodec.encrypt, SyncBaseTask): application/octet-stream, raw bytes
 *              DES(publicKey, sid(8 bytes, big-endian long) || DES(token, gzip(UTF-8 params JSON)))
 *            Body, old scheme (EncryptCodec.encryptToString): the hex text DES_hex(publicKey, DES_hex(token, params JSON) + "|" + sid),
 *              either as the whole body or as form field "content" (application/x-www-form-urlencoded).
 *              A form field "content" holding Base64 is read as the new-scheme bytes.
 *            Not encrypted (isEncrypt false): POST {host}{api} (no dispatch) with plain form fields or the params
 *            JSON; the dispatch path also takes a plain params JSON body. The answer is the plain envelope.
 *            DES = DES/ECB/PKCS5Padding with the 16-hex-digit key of DESUtils. The params JSON is one flat object
 *            of the task's params plus the common ones (_sid_, _t_, _dfp_, ...); values are strings or numbers,
 *            list params (json, applyStr, paramJson) are JSON text in a string.
 *  Keys      publicKey: any of PUBLIC_KEY / SSO_PUBLIC_KEY / UOMS_PUBLIC_KEY of the platform config (data.json "keys").
 *            sid <= 0 or equal to TOKEN_OF_NO_SID / SSO_SID_OF_NO_SESSION: token = a *_TOKEN_OF_NO_SESSION value.
 *            sid of a login: token = that session's "st".
 *  Response  200, same scheme and same (publicKey, sid, token) as the request: new scheme = raw octet-stream bytes
 *            (a client reading the body as text Base64-encodes it first, as SyncBaseTask does); old scheme = hex text;
 *            plain = the JSON text. DecryptCodec.decrypt reads both encrypted forms (sid -1 -> no-session token).
 *            Inside: {"status":"OK","content":<value>} or {"status":"ERROR","errorCode":"...","errorMsg":"..."}.
 *            content is a JSON object/array for typed results, absent for Void. A String result is sent as a JSON
 *            string holding the string's own JSON literal, e.g. "content":"\"2\"", so that content.toString() parses
 *            as a String with Gson whatever it holds (the update record and the online config hold JSON text).
 *  Session   Login answers content Session {"sid":long,"st":token,"tk":token,"user":SimpleProfile{"id","un","d","m",
 *            "pwd","type","authStatus","cp","bindMobile","companyId"}}. "pwd" is a server-issued credential that the
 *            login paths accept in place of the password (auto login with the stored credential).
 *  Error codes: SESSION_EXPIRED (sid not known or expired: re-login), NOT_AUTHENTICATED (no session on an api that
 *            needs one), USER_NOT_EXIST, SESSION_BAD_PASSWORD, SESSION_ACCESS_DENIED (user disabled), VERIFY_CODE_ERROR,
 *            INVALID_PARAMETERS, API_NOT_FOUND, COUPON_NO_SPECIFIC_SCENE_COUPON, ETC_DEVICE_LOCKED = "20010032" (an
 *            /mobile/ call naming a locked device in deviceNo, terminateNo, terminalNo, snNum or sn; /mobile/lock-device
 *            locks one), EXISTS_ORDER = "20010016", FEE_CHANGE = "21012302"; other business errors name themselves.
 *  Test hooks StandInServer.start(port) (0 = a free port; fresh state) / stop(), expireSessions(), sentCode(mobile)
 *            (the SMS codes are also printed).
 *  Proxy hosts: GET {host}/ip-proxy-hosts (the *_download_ip_proxy_host_url) answers the host list, a JSON array
 *            of base urls as DES_hex(DOWNLOAD_HOSTS_KEY, array), here ["http://{the Host header}"] (this server itself).
 *  Files:    GET {host}/files/{name} serves stubs/server/files/{name} (APKs, patches, web pages); "Range: bytes=N-"
 *            gets the rest from N as 206 Partial Content.
 *  Online config: api "/appstore/get-online-config.do" (APP_STORE host, no session) answers a JSON string holding
 *            {key: value} of data.json "onlineConfig" plus "platform_config_info" = DES_hex(native key, keys JSON).
 *
 * SETTINGS  system property standin.port / env STANDIN_PORT / server.properties "port" (default 8090);
 *           standin.data (data file, default data.json beside this program: stubs/server/data.json);
 *           standin.sessionTtl seconds (0 = no expiry); env WLQQ_SECURITY_KEY = native key (default 0123456789abcdef).
 * START     mvn -q -f stubs/server/pom.xml compile exec:java      (or StandInServer.start(port) / stop() from a test)
 *           "--print-config" prints the encrypted platform config (the app's platform_config_info value).
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class StandInServer {

    /** A business error answered in the ERROR envelope. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One call: its params, and the signed-in user (null without a session). */
    static final class Call {
        final String api;
        final Map<String, Object> params;
        final Map<String, Object> user;

        Call(String api, Map<String, Object> params, Map<String, Object> user) {
            this.api = api;
            this.params = params;
            this.user = user;
        }

        String str(String name) {
            Object v = params.get(name);
            return v == null ? null : v instanceof Map || v instanceof List ? Json.write(v) : v.toString();
        }

        String need(String name) {
            String v = str(name);
            if (v == null || v.isEmpty()) throw new Fail("INVALID_PARAMETERS", "缺少参数 " + name);
            return v;
        }

        long num(String name, long def) {
            String v = str(name);
            if (v == null || v.isEmpty()) return def;
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail("INVALID_PARAMETERS", "参数错误 " + name);
            }
        }

        long userId() {
            return Store.id(user);
        }

        long companyId() {
            return Store.num(user.get("companyId"));
        }
    }

    interface Api {
        Object call(Call c);
    }

    private static final class Session {
        final long sid;
        final String token;
        final long userId;
        final long created = System.currentTimeMillis();
        volatile boolean expired;

        Session(long sid, String token, long userId) {
            this.sid = sid;
            this.token = token;
            this.userId = userId;
        }
    }

    private static final class Wire {
        String mode;
        String publicKey;
        long sid;
        String token;
        String text;
    }

    static final Map<String, Api> APIS = new HashMap<>();
    static final java.util.Set<String> NO_SESSION = new java.util.HashSet<>();
    private static final Map<Long, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer http;
    static Store store;
    private static Properties settings = new Properties();

    private StandInServer() {
    }

    static void api(String path, boolean noSession, Api api) {
        APIS.put(path, api);
        if (noSession) NO_SESSION.add(path);
    }

    public static void main(String[] args) throws Exception {
        loadSettings();
        if (args.length > 0 && "--print-config".equals(args[0])) {
            store = Store.load(dataFile());
            System.out.println(encryptedPlatformConfig());
            return;
        }
        int port = start(Integer.parseInt(setting("port", "STANDIN_PORT", "8090")));
        System.out.println("stand-in server on http://127.0.0.1:" + port + " (data " + dataFile() + ")");
    }

    /** Starts the server on the port (0 picks a free one) with fresh state; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        loadSettings();
        store = Store.load(dataFile());
        SESSIONS.clear();
        if (APIS.isEmpty()) {
            Accounts.register();
            Fleet.register();
            Money.register();
            Invoices.register();
            Content.register();
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", StandInServer::exchange);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
            http = null;
        }
    }

    /** Ends every session, so the next call with an old sid gets SESSION_EXPIRED. */
    public static void expireSessions() {
        for (Session s : SESSIONS.values()) s.expired = true;
    }

    /** The last verification code "sent" by SMS to this mobile (the stand-in's SMS outbox). */
    public static String sentCode(String mobile) {
        return store == null ? null : store.lastCode.get(mobile);
    }

    private static void loadSettings() {
        settings = new Properties();
        File f = new File(baseDir(), "server.properties");
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                settings.load(in);
            } catch (IOException ignored) {
                // the defaults stay
            }
        }
    }

    private static File baseDir() {
        File d = new File("stubs/server");
        return d.isDirectory() ? d : new File(".");
    }

    private static String setting(String name, String env, String def) {
        String v = System.getProperty("standin." + name);
        if (v == null && env != null) v = System.getenv(env);
        if (v == null) v = settings.getProperty(name);
        return v == null || v.isEmpty() ? def : v;
    }

    private static File dataFile() {
        String d = setting("data", null, null);
        return d != null ? new File(d) : new File(baseDir(), "data.json");
    }

    static String nativeKey() {
        String k = System.getenv("WLQQ_SECURITY_KEY");
        return k == null || k.isEmpty() ? "0123456789abcdef" : k;
    }

    static String encryptedPlatformConfig() {
        return hex(des(Cipher.ENCRYPT_MODE, nativeKey(), Json.write(store.keys).getBytes(StandardCharsets.UTF_8)));
    }

    // ---- sessions

    static Map<String, Object> newSession(Map<String, Object> user) {
        long sid;
        do {
            sid = RANDOM.nextInt(Integer.MAX_VALUE - 1) + 1L;
        } while (SESSIONS.containsKey(sid));
        String token = randomHex(8);
        SESSIONS.put(sid, new Session(sid, token, Store.id(user)));
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("sid", sid);
        s.put("st", token);
        s.put("tk", token);
        s.put("user", Accounts.profile(user));
        return s;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static Session liveSession(long sid) {
        Session s = SESSIONS.get(sid);
        long ttl = Long.parseLong(setting("sessionTtl", null, "0"));
        if (s != null && ttl > 0 && System.currentTimeMillis() - s.created > ttl * 1000) s.expired = true;
        return s;
    }

    private static boolean noSid(long sid) {
        return sid <= 0 || sid == Store.num(store.keys.get("TOKEN_OF_NO_SID"))
                || sid == Store.num(store.keys.get("SSO_SID_OF_NO_SESSION"));
    }

    private static List<String> keyValues(String... names) {
        List<String> l = new ArrayList<>();
        for (String n : names) {
            Object v = store.keys.get(n);
            if (v != null && !v.toString().isEmpty() && !l.contains(v.toString())) l.add(v.toString());
        }
        return l;
    }

    // ---- HTTP

    private static void exchange(HttpExchange ex) throws IOException {
        byte[] out;
        String type;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/ip-proxy-hosts")) { // the download IP proxy host list: this server itself
                String hosts = Json.write(List.of("http://" + ex.getRequestHeaders().getFirst("Host")));
                out = hex(des(Cipher.ENCRYPT_MODE, String.valueOf(store.keys.get("DOWNLOAD_HOSTS_KEY")),
                        hosts.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
                return;
            }
            if (path.startsWith("/files/") && !path.contains("..") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, new File(new File(baseDir(), "files"), path.substring("/files/".length())));
                return;
            }
            boolean dispatch = path.endsWith("/v2.0/mobile/dispatch.do") || path.endsWith("/mobile/common/dispatch.do");
            if (!"POST".equals(ex.getRequestMethod()) || !(dispatch || APIS.containsKey(path))) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> fields = ctype.contains("x-www-form-urlencoded")
                    ? form(new String(body, StandardCharsets.UTF_8)) : new HashMap<>();
            String api = dispatch ? query.get("api") : path;
            if (api == null) api = ex.getRequestHeaders().getFirst("api");
            if (api == null) api = fields.get("api");

            Wire w = dispatch ? decode(body, fields) : plain(body, fields);
            Map<String, Object> env = answer(api, w);
            String envText = Json.write(env);
            log(api, w, envText);
            out = encode(w, envText);
            type = "bytes".equals(w.mode) ? "application/octet-stream" : "text/plain; charset=utf-8";
        } catch (Exception e) {
            e.printStackTrace();
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(400, out.length);
            ex.getResponseBody().write(out);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A file under files/ (APKs, patches, web pages); a "Range: bytes=N-" request gets the rest from N as 206. */
    private static void serveFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile() || f.getName().startsWith(".")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] all = java.nio.file.Files.readAllBytes(f.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Math.min(all.length, Integer.parseInt(range.substring(6, range.length() - 1)));
        }
        String name = f.getName();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, all.length - from == 0 ? -1 : all.length - from);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(all, from, all.length - from);
        }
    }

    private static void log(String api, Wire w, String env) {
        String e = env.length() > 300 ? env.substring(0, 300) + "..." : env;
        System.out.println("[stand-in] " + api + " sid=" + w.sid + " " + w.text + " -> " + e);
    }

    private static Map<String, Object> answer(String api, Wire w) {
        Map<String, Object> env = new LinkedHashMap<>();
        try {
            if (w.token == null && !"plain".equals(w.mode)) {
                throw new Fail("SESSION_EXPIRED", "登录已过期，请重新登录");
            }
            Api handler = api == null ? null : APIS.get(api);
            if (handler == null) throw new Fail("API_NOT_FOUND", "接口不存在: " + api);
            Map<String, Object> params = params(w.text);
            Map<String, Object> user = null;
            if (!noSid(w.sid)) {
                Session s = liveSession(w.sid);
                if (s == null || s.expired) throw new Fail("SESSION_EXPIRED", "登录已过期，请重新登录");
                user = store.byId("users", s.userId);
            } else if ("plain".equals(w.mode) && params.get("_sid_") != null) {
                Session s = liveSession(Store.num(params.get("_sid_")));
                if (s != null && s.expired) throw new Fail("SESSION_EXPIRED", "登录已过期，请重新登录");
                if (s != null) user = store.byId("users", s.userId);
            }
            if (user == null && !NO_SESSION.contains(api)) throw new Fail("NOT_AUTHENTICATED", "请先登录");
            Object content;
            synchronized (store) {
                Fleet.checkDeviceLock(api, params);
                content = handler.call(new Call(api, params, user));
            }
            env.put("status", "OK");
            if (content != null) env.put("content", content instanceof String ? Json.write(content) : content);
        } catch (Fail f) {
            env.put("status", "ERROR");
            env.put("errorCode", f.code);
            env.put("errorMsg", f.getMessage());
        }
        return env;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(String text) {
        String t = text == null ? "" : text.trim();
        if (t.startsWith("{")) return (Map<String, Object>) Json.parse(t);
        return new LinkedHashMap<>(form(t));
    }

    // ---- wire crypto

    private static Wire decode(byte[] body, Map<String, String> fields) {
        Wire w = new Wire();
        String text = fields.containsKey("content") ? fields.get("content") : new String(body, StandardCharsets.UTF_8).trim();
        if (text.matches("[0-9a-fA-F]+") && text.length() % 16 == 0) {
            decodeHex(w, text);
            return w;
        }
        if (fields.containsKey("content")) {
            try {
                body = java.util.Base64.getMimeDecoder().decode(text);
            } catch (IllegalArgumentException e) {
                body = text.getBytes(StandardCharsets.UTF_8);
            }
        } else if (!fields.isEmpty() || (text.startsWith("{") && text.endsWith("}")) || body.length == 0) {
            return plain(body, fields);
        }
        w.mode = "bytes";
        Wire known = null;
        Wire unknown = null;
        for (String pk : keyValues("SSO_PUBLIC_KEY", "PUBLIC_KEY", "UOMS_PUBLIC_KEY")) {
            byte[] outer;
            try {
                outer = des(Cipher.DECRYPT_MODE, pk, body);
            } catch (RuntimeException e) {
                continue;
            }
            if (outer.length < 8) continue;
            ByteBuffer bb = ByteBuffer.wrap(outer);
            long sid = bb.getLong();
            byte[] inner = new byte[outer.length - 8];
            bb.get(inner);
            for (String token : tokensFor(sid)) {
                try {
                    w.text = gunzip(des(Cipher.DECRYPT_MODE, token, inner));
                    w.publicKey = pk;
                    w.sid = sid;
                    w.token = token;
                    return w;
                } catch (RuntimeException ignored) {
                    // try the next token
                }
            }
            Wire candidate = new Wire();
            candidate.mode = "bytes";
            candidate.publicKey = pk;
            candidate.sid = sid;
            if (!noSid(sid) && SESSIONS.containsKey(sid)) known = candidate;
            else if (unknown == null) unknown = candidate;
        }
        Wire candidate = known != null ? known : unknown;
        if (candidate == null) throw new IllegalArgumentException("request body is not in the DES scheme");
        return candidate; // no token fits: answered as an expired session
    }

    private static Wire plain(byte[] body, Map<String, String> fields) {
        Wire w = new Wire();
        w.mode = "plain";
        w.sid = -1;
        w.text = fields.isEmpty() ? new String(body, StandardCharsets.UTF_8).trim() : Json.write(fields);
        return w;
    }

    private static void decodeHex(Wire w, String hexText) {
        w.mode = "hex";
        for (String pk : keyValues("SSO_PUBLIC_KEY", "PUBLIC_KEY", "UOMS_PUBLIC_KEY")) {
            String outer;
            try {
                outer = new String(des(Cipher.DECRYPT_MODE, pk, unhex(hexText)), StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                continue;
            }
            int bar = outer.lastIndexOf('|');
            if (bar < 0) continue;
            long sid;
            try {
                sid = Long.parseLong(outer.substring(bar + 1));
            } catch (NumberFormatException e) {
                sid = -1;
            }
            w.publicKey = pk;
            w.sid = sid;
            for (String token : tokensFor(sid)) {
                try {
                    w.text = new String(des(Cipher.DECRYPT_MODE, token, unhex(outer.substring(0, bar))), StandardCharsets.UTF_8);
                    w.token = token;
                    return;
                } catch (RuntimeException ignored) {
                    // try the next token
                }
            }
            return;
        }
        throw new IllegalArgumentException("request body is not in the DES scheme");
    }

    private static List<String> tokensFor(long sid) {
        if (noSid(sid)) return keyValues("SSO_TOKEN_OF_NO_SESSION", "TOKEN_OF_NO_SESSION", "UOMS_TOKEN_OF_NO_SESSION");
        Session s = SESSIONS.get(sid);
        List<String> l = new ArrayList<>();
        if (s != null) l.add(s.token);
        return l;
    }

    private static byte[] encode(Wire w, String env) {
        byte[] text = env.getBytes(StandardCharsets.UTF_8);
        if ("plain".equals(w.mode)) return text;
        long sid = w.sid;
        String token = w.token;
        if (token == null) { // the session was not known: answer as "no session"
            sid = -1;
            token = tokensFor(-1).get(0);
        }
        if ("hex".equals(w.mode)) {
            String inner = hex(des(Cipher.ENCRYPT_MODE, token, text)) + "|" + sid;
            return hex(des(Cipher.ENCRYPT_MODE, w.publicKey, inner.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
        }
        byte[] inner = des(Cipher.ENCRYPT_MODE, token, gzip(text));
        return des(Cipher.ENCRYPT_MODE, w.publicKey, ByteBuffer.allocate(inner.length + 8).putLong(sid).put(inner).array());
    }

    static byte[] des(int mode, String hexKey, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(unhex(hexKey), "DES"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] gzip(byte[] data) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (GZIPOutputStream g = new GZIPOutputStream(bo)) {
            g.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bo.toByteArray();
    }

    private static String gunzip(byte[] data) {
        try (GZIPInputStream g = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return new String(g.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    static byte[] unhex(String h) {
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String readFile(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
