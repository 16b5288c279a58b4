/*
 * Carries a request's result as string keys mapped to values of any type. The String constructor
 * stores raw response data under "JL_KEY_WORK_DATA", which getWorkData reads back. Services add
 * device-info keys with put and call logAll.
 */
package com.dalviza.blecardsdk.libaries.card_service.result;

import com.dalviza.blecardsdk.libaries.util.LogUtil;
import java.util.HashMap;
import java.util.Map;

public class CardDataMap {
    private Map<String,Object> data;

    public CardDataMap() {
        if(data == null) data = new HashMap<>();
    }

    public CardDataMap(String workResultData){
        this();
        data.put("JL_KEY_WORK_DATA",workResultData);
    }

    public void put(String key,Object value) {
        data.put(key,value);
    }

    /**
     * The cast is unchecked, so a wrong type fails at the caller's assignment, and a missing key
     * returns null.
     */
    public <T> T get(String key) {
        return (T) data.get(key);
    }

    public String getWorkData() {
        return (String) this.get("JL_KEY_WORK_DATA");
    }

    public void logAll() {
        for (String key : data.keySet()) {
            LogUtil.logDebugWithClass(this, "key = " + key + ",value = " + data.get(key));
        }
    }
}
