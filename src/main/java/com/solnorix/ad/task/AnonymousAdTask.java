/*
 * Variant of AdTask that keeps the parent's request flow, host choice and dispatch API. It points
 * at a different service path and puts flags 251 instead of 247 in the dispatch envelope.
 */
package com.solnorix.ad.task;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AnonymousAdTask extends AdTask {
    public AnonymousAdTask(boolean useDevHost) {
        super(useDevHost);
    }

    @Override
    protected String getServiceApiPath() {
        return "/mobile/anonymous/ad/list";
    }

    /**
     * Same envelope as AdTask.buildDispatchParams, including the null result when building fails.
     * Only the flags value differs, so any change to the other envelope fields has to be made in
     * both methods.
     */
    @Override
    protected String buildDispatchParams(Map<String, Object> params) {
        String content = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("host", getHost());
            jsonObject.put("hostType", "ADV");
            jsonObject.put("serviceAPIUrl", getServiceApiPath());
            jsonObject.put("dispatchApi", getDispatchApi());
            JSONObject paramJsonObject = new JSONObject();
            if (params != null) {
                for (Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator(); it.hasNext();) {
                    Map.Entry<String, Object> entry = it.next();
                    paramJsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put("paramString", paramJsonObject);
            jsonObject.put("flags", 251);
            content = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}
