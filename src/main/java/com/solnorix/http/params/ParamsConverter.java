package com.solnorix.http.params;

import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * Form fields from a params map; null values are left out, others are sent as their text.
 */
public class ParamsConverter {

    public static RequestParams convert(Map<String, Object> params) {
        RequestParams requestParams = new RequestParams();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    requestParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return requestParams;
    }
}
