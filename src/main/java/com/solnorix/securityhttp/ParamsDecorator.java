package com.solnorix.securityhttp;

import com.solnorix.encrypt.EncryptCodec;
import com.solnorix.http.request.RequestConfig;
import com.solnorix.securityhttp.contract.SecureTaskCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Seals a task's params for the dispatch api, which names the service api in its "api" query
 * parameter. The plain text is the params as one JSON object. The v2 dispatch posts the encrypted
 * bytes as the octet-stream body;
 * the older one posts the encrypted text as the form field "content". A session api is sealed with
 * the user's session; a session-less api, or one without a valid session, with sid -1 and the
 * platform token. Without encryption (mock hosts) the params go as a plain form to host + api.
 */
public class ParamsDecorator implements RequestConfig {
    private final SecureTaskCallback<?> callback;
    private final Map<String, Object> params;
    private final EncryptCodec encryptor;
    private final String uuid = UUID.randomUUID().toString();
    private com.solnorix.securityhttp.contract.AuthSessionProvider sessionProvider;
    private com.solnorix.securityhttp.auth.AuthSessionProvider authSessionProvider;
    private Map<String, Object> fieldParams;

    public ParamsDecorator(SecureTaskCallback<?> callback, Map<String, Object> params, EncryptCodec encryptor) {
        this.callback = callback;
        this.params = params == null ? new HashMap<String, Object>() : params;
        this.encryptor = encryptor;
    }

    public void setSessionProvider(com.solnorix.securityhttp.contract.AuthSessionProvider provider) {
        sessionProvider = provider;
    }

    public void setAuthSessionProvider(com.solnorix.securityhttp.auth.AuthSessionProvider provider) {
        authSessionProvider = provider;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String getUrl() {
        String host = callback.getHost();
        if (!callback.isEncrypt()) {
            return host + callback.getRemoteServiceAPIUrl();
        }
        try {
            return host + callback.getDispatchApi() + "?api="
                    + URLEncoder.encode(callback.getRemoteServiceAPIUrl(), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("uuid", uuid);
        String fr = callback.getForwardRouteHost();
        if (fr != null) {
            headers.put("fr", fr);
        }
        return headers;
    }

    @Override
    public Map<String, Object> getParams() {
        return getFieldParams();
    }

    public synchronized Map<String, Object> getFieldParams() {
        if (fieldParams == null) {
            fieldParams = buildFieldParams();
        }
        return fieldParams;
    }

    private Map<String, Object> buildFieldParams() {
        Map<String, Object> fields = new HashMap<String, Object>();
        if (!callback.isEncrypt()) {
            fields.putAll(params);
            return fields;
        }
        String api = callback.getRemoteServiceAPIUrl();
        long sid = sessionId();
        String token = sessionToken();
        if (callback.isNoSessionApi(api) || sid <= 0 || token == null || token.isEmpty()) {
            sid = -1;
            token = encryptor.getToken();
        }
        try {
            String text = getPlainText();
            if (callback.isNewEncrypt(api)) {
                fields.put("content", encryptor.encrypt(text, sid, token));
                fields.put("is_bytes_data", true);
            } else {
                fields.put("content", encryptor.encryptToString(text, sid, token));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot seal request " + api, e);
        }
        return fields;
    }

    private long sessionId() {
        if (sessionProvider != null) {
            return sessionProvider.getUserId();
        }
        return authSessionProvider != null ? authSessionProvider.getSessionId() : -1;
    }

    private String sessionToken() {
        if (sessionProvider != null) {
            return sessionProvider.getToken();
        }
        return authSessionProvider != null ? authSessionProvider.getToken() : null;
    }

    /**
     * The text that is sealed: the params as one JSON object.
     */
    public String getPlainText() {
        return new JSONObject(params).toString();
    }

    public String getRequestParams() {
        return String.valueOf(params);
    }

    public String getReportParams() {
        return getRequestParams();
    }
}
