/*
 * Walks a list of interceptors one at a time: each proceed call hands the interceptor at the
 * current index a fresh chain that holds the new URL and points at the next index.
 */
package com.solnorix.activityrouter.chain;

import java.util.ArrayList;
import java.util.List;

public class RealChain implements Interceptor.Chain {

    private List<Interceptor> interceptors = new ArrayList<>(2);
    private int index;
    private String url;

    public RealChain(List<Interceptor> interceptors, String url, int index) {
        this.interceptors.addAll(interceptors);
        this.index = index;
        this.url = url;
    }

    @Override
    public void proceed(String url) {
        // Calling proceed after the last interceptor has run throws instead of ending quietly.
        if (index >= interceptors.size()) {
            throw new IndexOutOfBoundsException();
        }

        RealChain next = new RealChain(interceptors, url, index + 1);
        Interceptor interceptor = interceptors.get(index);
        interceptor.intercept(next);
    }

    @Override
    public String getUrl() {
        return url;
    }

}
