package com.solnorix.commons.push.bean;

import java.io.Serializable;

/**
 * A message pushed by the server: its id, type ("bizData" or "instruction"), the JSON content that
 * the processors read, the send time and the text to notify with.
 */
public class PushMessage implements Serializable {
    private long id;
    private String type;
    private String content;
    private long ts;
    private String title;
    private String msg;

    public PushMessage(long id, String type, String content, long ts, String title, String msg) {
        this.id = id;
        this.type = type;
        this.content = content;
        this.ts = ts;
        this.title = title;
        this.msg = msg;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getTs() {
        return ts;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }
}
