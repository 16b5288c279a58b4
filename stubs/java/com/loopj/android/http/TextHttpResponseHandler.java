// Stand-in for loopj's TextHttpResponseHandler: decodes the body with the given charset and calls
// a(int,Header[],String) on success or a(int,Header[],String,Throwable) on failure.
package com.loopj.android.http;

import java.nio.charset.Charset;

import org.apache.http.Header;

public abstract class TextHttpResponseHandler extends c {
    private final String encoding;

    public TextHttpResponseHandler(String encoding) {
        this.encoding = encoding;
    }

    public abstract void a(int statusCode, Header[] headers, String responseString, Throwable throwable);

    public abstract void a(int statusCode, Header[] headers, String responseString);

    private String text(byte[] body) {
        return body == null ? null : new String(body, Charset.forName(encoding));
    }

    @Override
    public final void a(int statusCode, Header[] headers, byte[] responseBody) {
        a(statusCode, headers, text(responseBody));
    }

    @Override
    public final void a(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        a(statusCode, headers, text(responseBody), error);
    }
}
