/*
 * A serializable bag of search filter values with plain getters and setters. Every numeric field
 * starts at DEFAULT and both city-id strings start at its text form, so a caller can tell an unset
 * field by comparing it with DEFAULT.
 */
package com.solnorix.etc.widget;

import java.io.Serializable;

public class MsgSearchParam implements Serializable {
    /**
     * -1 is the initial value of all six long and both int fields.
     */
    public static final int DEFAULT = -1;

    private long mPid = DEFAULT;
    private long mCid = DEFAULT;
    private long mTcntid = DEFAULT;
    private long mFpid = DEFAULT;
    private long mFcid = DEFAULT;
    private long mFcntid = DEFAULT;

    private int mType = DEFAULT;
    private int mLength = DEFAULT;

    /**
     * String.valueOf(DEFAULT) stores the text "-1", not a number.
     */
    private String mFromCityIds = String.valueOf(DEFAULT);
    private String mToCityIds = String.valueOf(DEFAULT);

    /**
     * Public display names with no accessors; they start empty rather than null.
     */
    public String mCurrentTypeName = "";
    public String mCurrentLengthName = "";

    public long getFpid() {
        return mFpid;
    }

    public void setFpid(long fpid) {
        mFpid = fpid;
    }

    public long getTcntid() {
        return mTcntid;
    }

    public void setTcntid(long tcntid) {
        mTcntid = tcntid;
    }

    public long getFcntid() {
        return mFcntid;
    }

    public void setFcntid(long fcntid) {
        mFcntid = fcntid;
    }

    public long getFcid() {
        return mFcid;
    }

    public void setFcid(long fcid) {
        mFcid = fcid;
    }

    public int getType() {
        return mType;
    }

    /**
     * The value passed in is stored as the type even though the parameter is named dictionaryId;
     * setLength below works the same way.
     */
    public void setType(int dictionaryId) {
        mType = dictionaryId;
    }

    public long getPid() {
        return mPid;
    }

    public void setPid(long mPid) {
        this.mPid = mPid;
    }

    public long getCid() {
        return mCid;
    }

    public void setCid(long mCid) {
        this.mCid = mCid;
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int dictionaryId) {
        mLength = dictionaryId;
    }

    public String getFromCityIds() {
        return mFromCityIds;
    }

    public void setFromCityIds(String mFromCityIds) {
        this.mFromCityIds = mFromCityIds;
    }

    public String getToCityIds() {
        return mToCityIds;
    }

    public void setToCityIds(String mToCityIds) {
        this.mToCityIds = mToCityIds;
    }
}
