/*
 * Immutable key/value pair whose type is the key text before the first underscore, so key
 * "chat_42" gives type "chat".
 */
package com.solnorix.ulreporter.entry;

public class FriendRecord {
    public final String key;
    public final String value;
    public final String type;

    public FriendRecord(String key, String value) {
        this.key = key;
        this.value = value;
        this.type = extractPrefix(key);
    }

    private String extractPrefix(String key) {
        return key.split("_")[0];
    }
}
