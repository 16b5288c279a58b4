/*
 * Stores friend records as raw strings in the "friends" disk cache with a size limit of 100 * 1024
 * (102400). An entry with an empty key or value becomes null, so loadAll leaves it out.
 */
package com.solnorix.ulreporter.cache;

import android.text.TextUtils;

import com.solnorix.ulreporter.entry.FriendRecord;

class FriendCache extends BaseCache<FriendRecord> {
    @Override
    String keyOf(FriendRecord record) {
        return recordKey(record);
    }

    @Override
    FriendRecord create(String key, String value) {
        return newRecord(key, value);
    }

    public FriendCache() {
        super("friends", 1, 100 * 1024);
    }

    String recordKey(FriendRecord record) {
        return record.key;
    }

    FriendRecord newRecord(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return null;
        } else {
            return new FriendRecord(key, value);
        }
    }
}
