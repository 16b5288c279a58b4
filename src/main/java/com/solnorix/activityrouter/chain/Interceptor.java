/*
 * Contract for a URL chain where each interceptor either handles the URL or forwards it with
 * proceed.
 */
package com.solnorix.activityrouter.chain;

public interface Interceptor {
    void intercept(Chain chain);

    interface Chain {
        void proceed(String url);
        String getUrl();
    }
}
