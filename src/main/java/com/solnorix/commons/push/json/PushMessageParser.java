package com.solnorix.commons.push.json;

import com.solnorix.commons.push.bean.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the extras JSON of a push: {"id":..,"type":..,"content":..,"ts":..,"title":..,"msg":..}.
 * A content given as an object is kept as its JSON text.
 */
public class PushMessageParser {

    public PushMessage parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Object content = object.opt("content");
        return new PushMessage(object.optLong("id"), object.optString("type"),
                content == null || content == JSONObject.NULL ? null : content.toString(), object.optLong("ts"),
                object.isNull("title") ? "" : object.optString("title"),
                object.isNull("msg") ? "" : object.optString("msg"));
    }
}
