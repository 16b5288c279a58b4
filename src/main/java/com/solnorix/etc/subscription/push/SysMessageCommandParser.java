/*
 * Turns an "mcs" push into a SysMessageCommand. It parses the push content as JSON, takes the "d"
 * field and maps it to a SysMessagePushBean. When that fails it returns null, so no command is
 * produced.
 */
package com.solnorix.etc.subscription.push;

import com.solnorix.commons.push.bean.PushMessage;
import com.solnorix.commons.push.command.Command;
import com.solnorix.commons.push.command.parser.CommandParser;
import com.solnorix.model.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务解析类
 */
public class SysMessageCommandParser extends CommandParser {

    @Override
    public Command parseCommand(PushMessage message) {

        SysMessagePushBean bean = parseBean(message);
        if (bean == null) {
            return null;
        }
        return new SysMessageCommand(message, bean.getRecordId());
    }

    private SysMessagePushBean parseBean(PushMessage message) {
        SysMessagePushBean bean = null;
        try {
            // String.valueOf turns null content into the text "null", which fails to parse as a
            // JSON object; the JSONException is caught and the bean stays null.
            JSONObject jsonObject = new JSONObject(String.valueOf(message.getContent()));
            String content = jsonObject.optString("d");
            bean = JsonParser.getInstance().fromJson(content, SysMessagePushBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }
}
