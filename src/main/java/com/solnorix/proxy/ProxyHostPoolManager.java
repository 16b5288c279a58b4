package com.solnorix.proxy;

import android.text.TextUtils;

import com.solnorix.encrypt.DESKeyManager;
import com.solnorix.encrypt.DESUtils;
import com.solnorix.proxy.config.NetworkFallbackChecker;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Fallback proxy hosts. When a request fails in a way that a proxy may get around, the host list is
 * fetched from the proxy host url (a JSON array of host base urls, hex DES-encrypted with the
 * platform's download hosts key) and requests go through the next host of the list until
 * {@link #resetHost()}.
 */
public class ProxyHostPoolManager implements HostProvider.HostSource {
    private static final ProxyHostPoolManager INSTANCE = new ProxyHostPoolManager();

    private String proxyHostUrl;
    private final List<String> hosts = new ArrayList<String>();
    private int current = -1;

    public static ProxyHostPoolManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setProxyHostUrl(String url) {
        if (!TextUtils.equals(proxyHostUrl, url)) {
            proxyHostUrl = url;
            hosts.clear();
            current = -1;
        }
    }

    @Override
    public synchronized boolean isAvailable() {
        return isProxyEnabled();
    }

    @Override
    public synchronized String getHost() {
        return isProxyEnabled() ? hosts.get(current) : null;
    }

    public synchronized boolean isProxyEnabled() {
        return current >= 0 && current < hosts.size();
    }

    /**
     * Moves to the next proxy host after a failure that calls for it; false when there is none.
     */
    public synchronized boolean tryNextHost(Exception e) {
        if (!NetworkFallbackChecker.shouldFallback(e)) {
            return false;
        }
        if (hosts.isEmpty()) {
            loadHosts();
        }
        if (current + 1 < hosts.size()) {
            current++;
            LogUtil.logInfo("ProxyHostPoolManager", "use proxy host " + hosts.get(current));
            return true;
        }
        return false;
    }

    public synchronized void resetHost() {
        current = -1;
    }

    private void loadHosts() {
        if (TextUtils.isEmpty(proxyHostUrl)) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(proxyHostUrl).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            String json = DESUtils.decryptHex(out.toString("UTF-8").trim(),
                    DESKeyManager.getInstance().getDownloadHostsKey());
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                hosts.add(array.getString(i));
            }
        } catch (Exception e) {
            LogUtil.logInfo("ProxyHostPoolManager", "cannot load proxy hosts: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
