/*
 * Wraps an EventBean as a log record of a fixed type for the upload base class. getValues builds
 * the payload {"eid", "label", "values": {...}}, copying each value entry into a nested JSON
 * object.
 */
package com.solnorix.eventreporter.bean;

import com.solnorix.ulreporter.BaseLogData;
import com.solnorix.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventData extends BaseLogData {
    private static final String TYPE = "10010";

    private EventBean mEventBean;

    public EventData(EventBean eventBean) {
        super(TYPE);
        mEventBean = eventBean;
    }

    @Override
    protected JSONObject getValues() {
        JSONObject jsonObject;

        // Null is returned both for a missing bean and when building the JSON fails.
        if (mEventBean == null){
            LogUtil.logInfoMessage("data is null");
            jsonObject = null;
        } else {
            try {
                jsonObject = new JSONObject();

                // With org.json, putting a null value removes the key, so a null event id or label
                // is simply absent from the payload.
                jsonObject.put("eid", mEventBean.eventId);
                jsonObject.put("label", mEventBean.label);

                JSONObject values = new JSONObject();
                if (mEventBean.values != null) {
                    for (Map.Entry<String, Object> entry : mEventBean.values.entrySet()) {
                        values.put(entry.getKey(), entry.getValue());
                    }
                }

                jsonObject.put("values", values);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
        }

        return jsonObject;
    }
}
