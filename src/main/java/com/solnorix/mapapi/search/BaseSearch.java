package com.solnorix.mapapi.search;

import android.os.Handler;

import com.solnorix.mapapi.Configurator;
import com.solnorix.mapapi.search.result.SearchResult;

/**
 * Base of the searches: results go to their callback on the Configurator's callback handler when
 * one is set, else on the thread the engine answers on.
 */
public abstract class BaseSearch {

    public abstract void destroy();

    protected <R extends SearchResult> void callback(final SearchCallback<R> callback, final R result) {
        if (callback == null) {
            return;
        }
        Handler handler = Configurator.getInstance().getCallbackHandler();
        if (handler == null) {
            callback.onResult(result);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
