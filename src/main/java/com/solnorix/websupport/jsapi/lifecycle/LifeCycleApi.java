/*
 * Forwards page visibility changes from the LifeCycleListener methods to the web page as callbacks
 * named pageVisible or pageInvisible. Each change is logged first.
 */
package com.solnorix.websupport.jsapi.lifecycle;

import com.solnorix.utils.LogUtil;
import com.solnorix.websupport.JavascriptApi;

public class LifeCycleApi extends JavascriptApi
        implements LifeCycleListener {
    public LifeCycleApi() {

    }

    @Override
    public String getName() {
        return "LifeCycleApi";
    }

    @Override
    public void onVisible() {
        LogUtil.logInfo("WLWeb.LifeCycleApi", "visible");
        notifyPage("pageVisible");
    }

    @Override
    public void onInvisible() {
        LogUtil.logInfo("WLWeb.LifeCycleApi", "invisible");
        notifyPage("pageInvisible");
    }

    /**
     * Lifecycle events carry no payload, so the inherited callback gets the event name, null
     * content, status "0" and an empty message.
     */
    private void notifyPage(String notifyType) {
        callback(notifyType, null, "0", "");
    }
}
