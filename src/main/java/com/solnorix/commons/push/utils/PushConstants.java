package com.solnorix.commons.push.utils;

/**
 * Each key string must match exactly what the intent senders and the http parameter readers use.
 */
public class PushConstants {

    /**
     * 设置推送消息缓存时长
     */
    public static final int PUSH_MESSAGE_VALIDITY_CACHE_TIME = 7;
    /**
     * 与消息 text 匹配的 key。
     */
    public static final String INTENT_EXTRA_TEXT = "text";
    /**
     * 与消息 id 匹配的 key。
     */
    public static final String INTENT_EXTRA_PUSH_MESSAGE_ID = "pushMessageId";
    /**
     * 与 http 参数 subjectName 匹配的 key
     */
    public static final String HTTP_PARAM_SUBJECT_NAME = "subjectName";
}
