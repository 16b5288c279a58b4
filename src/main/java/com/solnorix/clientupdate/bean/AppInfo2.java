/*
 * Mutable holder of app, device and user details that UpdateConfig.buildAppInfo fills for an
 * update request, with a setter for every field and a toString that prints them all. Nothing is
 * validated; numbers stay 0 and strings null until set.
 */
package com.solnorix.clientupdate.bean;

/**
 * No constructor logic or equality override, so two instances with equal fields are still unequal
 * under Object.equals.
 */
public class AppInfo2 {

    /**
     * 应用的包名
     */
    private String mPackageName;
    /**
     * 应用的版本名
     */
    private String mVersionName;
    /**
     * 应用的版本号
     */
    private int mVersionCode;
    /**
     * 应用标识key
     */
    private String mAppKey;
    /**
     * 应用的签名
     */
    private String mKeyStore;
    /**
     * 当前客户端的md5
     */
    private String mMd5;
    /**
     * 设备的Android SDK版本号
     */
    private int mBuildVersionCode;
    /**
     * 设备的Android版本名
     */
    private String mBuildVersionName;
    /**
     * 域ID
     */
    private long mDomainId;
    /**
     * 区域ID
     */
    private long mRegionId;
    /**
     * 用户ID
     */
    private long mUid;
    /**
     * 设备型号
     */
    private String mModel;
    /**
     * 渠道号
     */
    private String mChannel;
    /**
     * 经度
     */
    private String mLongitude;
    /**
     * 纬度
     */
    private String mLatitude;
    /**
     * 本地去除渠道信息后的Apk的路径
     */
    private String mLocalApkPath;

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    /**
     * Is 0 when buildAppInfo got no domain id from the provider, since it then skips the setter.
     */
    public long getDomainId() {
        return mDomainId;
    }

    public void setDomainId(long domainId) {
        this.mDomainId = domainId;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    public String getKeyStore() {
        return mKeyStore;
    }

    public void setKeyStore(String keyStore) {
        this.mKeyStore = keyStore;
    }

    /**
     * As filled by buildAppInfo this is either an md5 from Md5Utils or one of the markers
     * "no_package" and "fail_md5", so callers cannot assume a hex digest.
     */
    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        this.mMd5 = md5;
    }

    /**
     * Device SDK level from Build.VERSION.SDK_INT, distinct from the app's own version code.
     */
    public int getBuildVersionCode() {
        return mBuildVersionCode;
    }

    public void setBuildVersionCode(int buildVersionCode) {
        this.mBuildVersionCode = buildVersionCode;
    }

    public String getBuildVersionName() {
        return mBuildVersionName;
    }

    public void setBuildVersionName(String buildVersionName) {
        this.mBuildVersionName = buildVersionName;
    }

    /**
     * Like the domain id, stays 0 when the provider returned no uid.
     */
    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        this.mUid = uid;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        this.mLongitude = longitude;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        this.mLatitude = latitude;
    }

    /**
     * Region id is a primitive in the provider too, so EMPTY_PROVIDER's 0 is copied straight
     * through.
     */
    public long getRegionId() {
        return mRegionId;
    }

    public void setRegionId(long regionId) {
        this.mRegionId = regionId;
    }

    /**
     * Null when getPackagePath could not produce the channel-free copy; the md5 then holds
     * "no_package".
     */
    public String getLocalApkPath() {
        return mLocalApkPath;
    }

    public void setLocalApkPath(String localApkPath) {
        this.mLocalApkPath = localApkPath;
    }

    /**
     * Prints every field, including user id, coordinates and signature md5, so the output carries
     * user and device data.
     */
    @Override
    public String toString() {
        return "AppInfo{" +
                "mPackageName='" + mPackageName + '\'' +
                ", mVersionName='" + mVersionName + '\'' +
                ", mVersionCode=" + mVersionCode +
                ", mAppKey='" + mAppKey + '\'' +
                ", mKeyStore='" + mKeyStore + '\'' +
                ", mMd5='" + mMd5 + '\'' +
                ", mBuildVersionCode=" + mBuildVersionCode +
                ", mBuildVersionName='" + mBuildVersionName + '\'' +
                ", mDomainId=" + mDomainId +
                ", mRegionId=" + mRegionId +
                ", mUid=" + mUid +
                ", mModel='" + mModel + '\'' +
                ", mChannel='" + mChannel + '\'' +
                ", mLongitude='" + mLongitude + '\'' +
                ", mLatitude='" + mLatitude + '\'' +
                ", mLocalApkPath='" + mLocalApkPath + '\'' +
                '}';
    }
}
