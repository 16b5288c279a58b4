package com.solnorix.http;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Builds the HTTP requests of the plain (not dispatched) calls. */
public final class HttpRequestFactory {
    private HttpRequestFactory() {
    }

    /** A POST to url with the headers; params, when there are any, go as a form body. */
    public static HttpPost createPost(String url, Map<String, Object> params, Map<String, String> headers)
            throws UnsupportedEncodingException {
        HttpPost post = new HttpPost(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                post.addHeader(header.getKey(), header.getValue());
            }
        }
        if (params != null && !params.isEmpty()) {
            List<NameValuePair> pairs = new ArrayList<>();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() != null) {
                    pairs.add(new BasicNameValuePair(param.getKey(), String.valueOf(param.getValue())));
                }
            }
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        }
        return post;
    }
}
