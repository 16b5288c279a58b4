/*
 * Serializable record for one system message, filled from JSON by Gson, where the JSON key
 * "channel" lands in channelID and "source" in source. Every field is public, so callers may use
 * either the fields directly or the getters and setters; both read and write the same state.
 */
package com.solnorix.etc.model.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 系统消息
 */

public class SysMessage implements Serializable {

    public long   id;
    public String title;
    public String images;
    public String content;
    /**
     * Gson fills this field from the JSON key "channel", not from a key named after the field.
     */
    @SerializedName("channel")
    public String channelID;
    /**
     * Stays null unless the JSON carries a buttons array or setButtons is called.
     */
    public List<ButtonInfo> buttons;
    @SerializedName("source")
    public String source;
    public long   sendRecordId;
    public long   sendTime;
    /**
     * Plain flag read through isTop and written through setTop; nothing in this class derives it.
     */
    public boolean   top;
    public String   bizName;

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public long getSendTime() {
        return sendTime;
    }

    public List<ButtonInfo> getButtons() {
        return buttons;
    }

    public void setButtons(List<ButtonInfo> buttons) {
        this.buttons = buttons;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getBizName() {
        return bizName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public long getSendRecordId() {

        return sendRecordId;
    }

    public void setSendRecordId(long sendRecordId) {
        this.sendRecordId = sendRecordId;
    }
}
