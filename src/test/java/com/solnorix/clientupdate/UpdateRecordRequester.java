/*
 * Answers each update record request on a new thread: it form-encodes the params, posts them to
 * /appstore/get-update-record.do on the given host, and reads back a JSON envelope. A status of OK
 * hands the content string to onSuccess, any other status passes errorCode and errorMsg to
 * onError, and any exception goes to onError with a null code. The callback therefore runs on that
 * thread, not the caller's.
 */
package com.solnorix.clientupdate;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solnorix.clientupdate2.update.DataRequester;
import com.solnorix.clientupdate2.update.RequestCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Test support: the update record request as a plain (unencrypted) call on the stand-in's
 * /appstore/get-update-record.do, in place of the app's UpdateRecordFetcher.
 */
final class UpdateRecordRequester implements DataRequester<String> {
    private final String host;

    UpdateRecordRequester(String host) {
        this.host = host;
    }

    @Override
    public void request(final Map<String, Object> params, final RequestCallback<String> callback) {
        new Thread(() -> {
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    // Keys go in as they are and only values are URL-encoded as UTF-8; an entry b
                    // = "x y" gives b=x+y, and every entry after the first gets a leading &.
                    form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(host + "/appstore/get-update-record.do").openConnection();
                // With output enabled, writing the body below makes the connection send a POST.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                String text;
                try (InputStream in = conn.getInputStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                JsonObject envelope = new Gson().fromJson(text, JsonObject.class);
                // A missing status, content, errorCode or errorMsg field throws here and ends in
                // the catch below.
                if ("OK".equals(envelope.get("status").getAsString())) {
                    callback.onSuccess(new Gson().fromJson(envelope.get("content").getAsString(), String.class));
                } else {
                    callback.onError(envelope.get("errorCode").getAsString(), envelope.get("errorMsg").getAsString(), null);
                }
            } catch (Exception e) {
                // Network, parse and missing-field errors all land here with a null code and the
                // exception's message.
                callback.onError(null, e.getMessage(), e);
            }
        }).start();
    }
}
