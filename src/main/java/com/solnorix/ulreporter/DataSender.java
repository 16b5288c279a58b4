/*
 * Uploads all cached log entries in one request and prunes the cache afterward. send() holds a
 * lock, loads every entry and sets empty ones aside. It passes the rest through sendWithRetry,
 * postBatch and serialize, where entries are grouped by type into JSON, gzip-compressed,
 * DES-encrypted and POSTed. Sent entries are removed, together with the empty ones, only after the
 * server answers 200 and handleResponse accepts the body; on failure they stay cached for the next
 * call. Outside the test environment each attempt and result is also counted through
 * AnalyticsTracker.
 */
package com.solnorix.ulreporter;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.BuglyLog;
import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.crash.CrashReporter;
import com.solnorix.encrypt.DESUtils;
import com.solnorix.http.HttpClientHolder;
import com.solnorix.http.HttpRequestFactory;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.ulreporter.cache.Cache;
import com.solnorix.ulreporter.cache.CacheProvider;
import com.solnorix.ulreporter.entry.JsonReport;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.AppEnvironment;
import com.solnorix.utils.GzipUtil;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.ResponseUtil;
import com.solnorix.utils.io.thirdparty.StreamUtil;
import com.solnorix.utils.network.DeviceNetwork;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSender {

    private static final String TAG = DataSender.class.getSimpleName();

    /**
     * Makes concurrent send() calls on the shared instance run one after another against the same
     * cache.
     */
    private final ReentrantLock lock;
    /**
     * Counts the halvings done by serialize over the singleton's lifetime; it is only logged and
     * never reset.
     */
    private int splitCount = 0;
    private Cache store;

    private DataSender() {
        store = CacheProvider.DEFAULT.forType(2);
        lock = new ReentrantLock();
    }

    public static DataSender getInstance() {
        return DataSenderHolder.INSTANCE;
    }

    /**
     * 发送日志操作
     */
    public void send() {
        try {
            lock.lock();

            LogUtil.logInfo(TAG, "start send data");
            // Any exception from loading, uploading or pruning is printed and swallowed here, and
            // the lock is still released in finally.
            sendAndPrune();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * 发送日志并清理发送完的日志
     *
     * @throws Exception
     */
    private void sendAndPrune() throws Exception {
        List<JsonReport> metas = store.loadAll();
        // A null load means nothing to do; an empty list falls through and sends nothing.
        if (metas == null) {
            return;
        }

        int count = metas.size();
        LogUtil.logInfo(TAG, String.format("found [%s] data item(s)", String.valueOf(count)));

        ArrayList<JsonReport> obsoletes = new ArrayList<>();
        ArrayList<JsonReport> reports = new ArrayList<>();
        for (JsonReport meta : metas) {
            JSONObject data = meta.data;
            // Entries whose data is null or an empty object are never sent but are still removed
            // from the cache below.
            if (data == null || data.length() <= 0) {
                obsoletes.add(meta);
            } else {
                reports.add(meta);
            }
        }

        // 有效数据发送返回200后，再进行日志的删除动作
        if (reports.size() > 0 && sendWithRetry(reports, 0)) {
            LogUtil.logInfo(TAG, String.format("send [%s] data item(s)", String.valueOf(reports.size())));
            // reports may have been shortened in place by serialize after an out-of-memory error,
            // so only the entries actually sent are marked for removal and the rest stay cached.
            obsoletes.addAll(reports);
        }

        if (!obsoletes.isEmpty()) {
            LogUtil.logInfo(TAG, String.format("remove [%s] data item(s)", String.valueOf(obsoletes.size())));
            store.excludeCached(obsoletes);
        }
    }

    /**
     * 序列化日志数据 json串
     *
     * @return json串
     */
    private String serialize(ArrayList<JsonReport> reports) {
        String ret = null;

        LogBatch batch = new LogBatch();
        batch.addAll(reports);

        try {
            ret = batch.toString();
        } catch (OutOfMemoryError err) {
            // 内存溢出时，减半日志集合，递归序列化
            int size = reports.size();
            // The list is halved repeatedly. With 10 reports, one OutOfMemoryError keeps reports
            // 0-4 and a second keeps 0-1. A single report that still fails yields null, so
            // postBatch sends nothing.
            if (size >= 2) {
                List<JsonReport> newReports = new ArrayList<>(reports.subList(0, size / 2));

                // The passed list itself is replaced, not a local copy, which is how sendAndPrune
                // and later retries see the reduced set.
                reports.clear();
                reports.addAll(newReports);

                splitCount++;

                LogUtil.logInfo(TAG, String.format("split ul log [%s] times", splitCount));

                ret = serialize(reports);
            }
        }

        return ret;
    }

    private boolean sendWithRetry(ArrayList<JsonReport> reports, int retry) {
        // Starts as success, so an upload that works on the first try returns true without
        // retrying.
        boolean success = true;

        if (!postBatch(reports)) {
            // Retries only while the network is up, at most 3 more times with a 10 s sleep before
            // each. A batch therefore gets up to 4 attempts and about 30 s of waiting, and an
            // interrupted sleep retries at once.
            if (DeviceNetwork.isNetworkAvailable(AppContext.getContext()) && retry < 3) {
                int tempRetry = retry + 1;
                try {
                    long delay = 10000L;
                    LogUtil.logInfo(TAG, String.format("retry after %ss", String.valueOf(delay / 1000)));
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                success = sendWithRetry(reports, tempRetry);
            } else {
                success = false;
            }
        }

        return success;
    }

    /**
     * 发送数据至日志服务器
     *
     * @param reports 数据
     * @return 发送结果
     */
    private boolean postBatch(ArrayList<JsonReport> reports) {
        boolean ret = false;
        HttpClient client = HttpClientHolder.getHttpClient();
        // params stays empty; the payload travels only in the request body.
        HashMap<String, Object> params = new HashMap<String, Object>();
        try {
            String tmp = serialize(reports);
            // A null serialization, left when a single entry still fails after halving, skips the
            // request and returns false, which counts as a failed attempt.
            if (!TextUtils.isEmpty(tmp)) {
                LogUtil.logInfo(TAG, "original data-->" + tmp);
                // 压缩并加密
                byte[] zipTarBytes = DESUtils.encryptBytes(GzipUtil.gzipCompress(tmp), getEncryptKey());
                ByteArrayEntity entity = new ByteArrayEntity(zipTarBytes);
                entity.setContentType("application/octet-stream");
                String[] endpoint = resolveEndpoint();
                HttpPost httpPost = HttpRequestFactory.createPost(endpoint[0], params, null);
                httpPost.setEntity(entity);
                // The fr header carries the host name from getLogHostName, which can be null.
                httpPost.addHeader("fr", endpoint[1]);
                reportSendStart();
                HttpResponse response = client.execute(httpPost);
                if (response != null) {
                    int code = response.getStatusLine().getStatusCode();
                    // Only status 200 goes on to body parsing. Any other code, a null response or
                    // an exception is counted as a failure, with code 0 for the latter two, and
                    // leaves ret false.
                    if (code == 200) {
                        reportSendRate(true, code, null);
                        ret = handleResponse(response);
                    } else {
                        reportSendRate(false, code, null);
                    }
                } else {
                    reportSendRate(false, 0, new Exception("HttpResponse is null"));
                }
            }
        } catch (ClientProtocolException e) {
            reportSendRate(false, 0, e);
        } catch (IOException e) {
            reportSendRate(false, 0, e);
        } catch (Exception e) {
            reportSendRate(false, 0, e);
        }
        return ret;
    }

    /**
     * 处理响应状态
     *
     * @param resp
     * @return boolean 响应结果
     */
    private boolean handleResponse(HttpResponse resp) {
        // Defaults to true, so only a parsed body whose status is not OK rejects the upload. An
        // exception while reading or parsing is reported and still counts as success, which lets
        // the caller prune the entries, but the last update time is not saved.
        boolean result = true;
        Reader reader = null;
        InputStream is = null;
        String responseData = "";
        try {
            HttpEntity entity = resp.getEntity();
            // Plain bodies are read as UTF-8. Gzip-encoded bodies are inflated below using the
            // entity's declared charset, or UTF-8 when none is given.
            if (!ResponseUtil.isGzipped(resp)) {
                responseData = StreamUtil.readString(entity.getContent(), "utf-8");
            } else {
                CharArrayBuffer buf = new CharArrayBuffer(1);
                // A gzip-flagged response with no entity is accepted as success without parsing.
                if (entity == null) {
                    return result;
                }
                try {
                    is = new GZIPInputStream(entity.getContent());
                    String charsetType = EntityUtils.getContentCharSet(entity);
                    if (TextUtils.isEmpty(charsetType)) {
                        charsetType = "utf-8";
                    }
                    reader = new InputStreamReader(is, charsetType);
                    final char[] tmp = new char[1024];
                    int len;
                    while ((len = reader.read(tmp)) != -1) {
                        buf.append(tmp, 0, len);
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                }
                responseData = buf.toString();
            }
            JSONObject responseJson = new JSONObject(responseData);
            // status is compared case-insensitively; a missing status key throws JSONException,
            // which the catch below handles.
            if ("OK".equalsIgnoreCase(responseJson.getString("status"))) {
                // Saving this time restarts the interval gate in
                // DataReportHelper.isIntervalReached.
                DataReportHelper.saveLastUpdateTime();
            } else {
                LogUtil.logInfo(TAG, String.format("report error msg is [%s]", responseJson.optString("msg")));
                AnalyticsTracker.getInstance().trackEvent("event_universal_report_json_error",
                        "label_report_json_error");
                result = false;
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            BuglyLog.d("DataSender", "receive response success, but parse data error");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取加密报文所需要的密钥
     */
    private static String getEncryptKey() {
        return "REPLACE_WITH_KEY";
    }

    /**
     * 解析地址
     *
     * @return String[0]:日志地址
     *         String[1]:日志主机名
     */
    private static String[] resolveEndpoint() {
        // Index 0 holds the POST URL and index 1 the host name for the fr header.
        String[] result = new String[2];
        String host = HostProvider.getHost(HostProvider.HostType.UL_LOG);
        if (AppEnvironment.getEnvironment() == AppEnvironment.Environment.TEST) {
            host = "http://203.0.113.38:9825";
        }
        // With no host the path is not appended, leaving result[0] null or empty.
        if (!TextUtils.isEmpty(host)) {
            host += "/android/clientlog/save.do";
        }
        result[0] = host;
        result[1] = getLogHostName();
        return result;
    }

    public static String getLogHostName() {
        // The online config value is used when non-blank; otherwise the environment host from
        // HostProvider is used.
        String ret = OnlineConfig.getInstance().getValue("ul_reporter_host");
        if (TextUtils.isEmpty(ret) || TextUtils.isEmpty(ret.trim())) {
            ret = HostProvider.getEnvHost(HostProvider.HostType.UL_LOG);
        }
        if (TextUtils.isEmpty(ret)) {
            ret = null;
        } else {
            try {
                URI uri = URI.create(ret);
                ret = uri.normalize().getHost();
            } catch (Exception e) {
                e.printStackTrace();
                ret = stripScheme(ret);
            }
        }
        return ret;
    }

    /**
     * 上报发送频率情况
     *
     * @param success   是否发送成功
     * @param code      状态码
     * @param throwable 异常
     */
    private static void reportSendRate(boolean success, int code, Throwable throwable) {
        // 测试环境不统计
        if (AppEnvironment.Environment.TEST == AppEnvironment.getEnvironment()) {
            return;
        }
        // Each result is tracked under one event, labeled success or failure. It carries the HTTP
        // code (0 when there is no response) and the throwable's message, or "Null" when there is
        // none.
        HashMap<String, Object> kv = new HashMap<String, Object>(2);
        kv.put("http_code", String.valueOf(code));
        kv.put("throwable", throwable == null ? "Null" : throwable.getMessage());
        AnalyticsTracker.getInstance().trackEventInternal("ul_data_send_successful_rate", success ? "success" :
                "failure", kv);
    }

    /**
     * 上报数据发送操作：开启发送的次数
     */
    private static void reportSendStart() {
        if (AppEnvironment.Environment.TEST == AppEnvironment.getEnvironment()) {
            return;
        }
        // Counts each request about to go out, under the same event name as the results with the
        // label start.
        AnalyticsTracker.getInstance().trackEvent("ul_data_send_successful_rate",
                "start");
    }

    /**
     * 去掉前辍协议
     *
     * @param value 源字符串
     * @return 修正后的字符串
     */
    private static String stripScheme(String value) {
        String scheme = "://";
        String ret = null;
        if (TextUtils.isEmpty(value)) {
            ret = null;
        } else {
            int pos = value.indexOf(scheme);
            if (pos < 0) {
                ret = value;
            } else {
                ret = value.substring(pos + scheme.length());
            }
        }
        return ret;
    }

    /**
     * 日志分组
     */
    private static class LogBatch {
        /**
         * Maps each log type to its group; as a HashMap it puts the types in the output in no
         * fixed order.
         */
        private final HashMap<String, LogGroup> groups = new HashMap<String, LogGroup>();

        /**
         * 批量添加到存储队列
         */
        public void addAll(ArrayList<JsonReport> reports) {
            for (JsonReport report : reports) {
                addEntry(report);
            }
        }

        /**
         * 添加单条日志到存储队列
         */
        public void addEntry(JsonReport item) {
            if (item == null) return;

            // Entries with a null or empty type are left out of the payload, yet sendAndPrune
            // still removes them from the cache after a successful upload.
            String type = item.type;
            if (!TextUtils.isEmpty(type)) {
                LogGroup group;
                if (groups.containsKey(type)) {
                    group = groups.get(type);
                    if (group != null) {
                        group.add(item);
                    }
                } else {
                    group = new LogGroup(type);
                    group.add(item);
                    groups.put(type, group);
                }
            }
        }

        /**
         * 序列化日志队列的所有日志
         */
        @Override
        public String toString() {
            // Produces {"logs":{type:[data,...],...}}. A type that cannot be put is printed and
            // skipped, and a failure building the outer object returns an empty string.
            JSONObject data = new JSONObject();
            for (Map.Entry<String, LogGroup> entry : groups.entrySet()) {
                try {
                    data.put(entry.getKey(), entry.getValue().entries);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String ret = "";
            try {
                JSONObject payload = new JSONObject();
                payload.put("logs", data);
                ret = payload.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * 日志组，将相同类型的日志汇到一起
     */
    private static class LogGroup {
        public final String type;

        public final JSONArray entries = new JSONArray();

        public LogGroup(String type) {
            this.type = type;
        }

        /**
         * 添加日志到本组
         */
        public void add(JsonReport item) {
            // Only the data part is kept; the type is already the group's key.
            entries.put(item.data);
        }
    }

    private static final class DataSenderHolder {
        /**
         * Created on the first getInstance call through class initialization, which the JVM runs
         * once even with several threads.
         */
        public static final DataSender INSTANCE = new DataSender();
    }
}
