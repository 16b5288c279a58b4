// Stand-in for loopj's AsyncHttpResponseHandler (obfuscated name "c"): d() onStart, f() onCancel,
// a(long,long) onProgress, a(Throwable) onRetry, a(int,Header[],byte[]) onSuccess,
// a(int,Header[],byte[],Throwable) onFailure. Callbacks run on the looper the request was sent
// from, or on the sending thread when it has none.
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

public abstract class c {
    private Handler handler;

    void bindLooper() {
        Looper looper = Looper.myLooper();
        handler = looper == null ? null : new Handler(looper);
    }

    private void post(Runnable r) {
        if (handler == null || Looper.myLooper() == handler.getLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    public void d() {
    }

    public void f() {
    }

    public void a(long bytesWritten, long totalSize) {
    }

    public void a(Throwable e) {
    }

    public abstract void a(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void a(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    void sendStart() {
        post(new Runnable() { public void run() { d(); } });
    }

    void sendCancel() {
        post(new Runnable() { public void run() { f(); } });
    }

    void sendProgress(final long written, final long total) {
        post(new Runnable() { public void run() { a(written, total); } });
    }

    void sendRetry(final Throwable e) {
        post(new Runnable() { public void run() { a(e); } });
    }

    void sendSuccess(final int status, final Header[] headers, final byte[] body) {
        post(new Runnable() { public void run() { a(status, headers, body); } });
    }

    void sendFailure(final int status, final Header[] headers, final byte[] body, final Throwable error) {
        post(new Runnable() { public void run() { a(status, headers, body, error); } });
    }
}
