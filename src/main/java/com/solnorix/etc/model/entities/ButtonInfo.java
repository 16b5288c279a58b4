package com.solnorix.etc.model.entities;

/**
 * A button of a system message: its text and the page it opens.
 */
public class ButtonInfo implements java.io.Serializable {
    private String text;
    private String url;
    public long msgId;
    public transient SysMessage sysMessage;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
