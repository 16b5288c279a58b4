/*
 * Update description parsed by Gson from the server response, using short SerializedName keys for
 * several fields and extended with local state about download, patching and receipt. Identity
 * rests on versionCode, url and md5 alone: equals and hashCode both use exactly these three, so
 * local fields never affect equality. It is Serializable and exposes its fields publicly as well
 * as through getters and setters.
 */
package com.solnorix.clientupdate.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 接口返回的更新数据
 */
public class UpdateInfo implements Serializable {
    public String appId;
    public String url;                            //安装包下载地址
    public String md5;                            //安装包的md5
    public String log;                            //更新的内容
    /**
     * Keys such as "sz", "vn" and "vc" are the JSON names; renaming the Java field keeps the key,
     * but changing the annotation changes it.
     */
    @SerializedName("sz")
    public int packageSize;                  //整包大小

    @SerializedName("vn")
    public String versionName;                    //客户端版本名
    @SerializedName("vc")
    public int versionCode;                  //客户端版本编号
    @SerializedName("ut")
    public String updateTime;                     //更新时间
    @SerializedName("tp")
    public String type;                           //包类型
    @SerializedName("rq")
    public boolean required;                      //是否为强制升级

    @SerializedName("ad")
    public boolean autoDownload;                 //是否自动下载
    /**
     * Fields without an annotation are matched by their own names when present in the JSON, and
     * otherwise keep their default values.
     */
    public String apkFilePath;                   //apk存放的本地路径
    public long downloadId;                      //下载Id
    public boolean silent;                       //是否静默更新
    public boolean isUpgrading;                  //是否正在升级
    public int localVersionCode;                 //本地客户端版本编号
    public String localVersionName;              //本地客户端版本名
    public String reasonOfUnSupportPatch;        //不支持patch的原因

    /**
     * The JSON key patchVersion is read into patchAlgorithm, so field name and wire name differ.
     */
    @SerializedName("patchVersion")
    public String patchAlgorithm;                //补丁算法
    public String patchUrl;                      //补丁下载地址
    @SerializedName("patchmd5")
    public String patchMd5;                      //补丁的md5
    public long patchSize;                       //补丁大小

    public String localPath;                     //本地路径
    public String baseMd5;                       //基础包的md5
    public String localMd5;                      //本地包的md5
    public String packageName;                   //包名

    public boolean fullUpdate;                   //是否为全量更新
    public boolean isPushUpdate;                 //是否由PUSH推送进行的升级

    /**
     * These three have matching per-md5 entries in UpdateConfig's store, but nothing in this class
     * copies between them.
     */
    public long enabledTime;                     //这个版本被允许安装的时间
    public long receiveTime;                     //接收到这个更新的时间
    public int receiveCount;                     //接收到这个更新的次数


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public void setPatchMd5(String patchMd5) {
        this.patchMd5 = patchMd5;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public int getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Parses updateTime as a decimal long; null, empty or non-numeric text is caught and yields 0.
     * Example: "1500" gives 1500, "abc" gives 0.
     */
    public long getUpdateTimeInMillis() {
        long time = 0;
        try {
            time = Long.parseLong(updateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Named getRequired rather than isRequired; it returns the value read from the "rq" key.
     */
    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getApkFilePath() {
        return apkFilePath;
    }

    public void setApkFilePath(String path) {
        this.apkFilePath = path;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * downloadId starts at -1, not 0; Gson runs a no-argument constructor when one exists, so
     * parsed instances also start at -1 unless the JSON sets downloadId.
     */
    public UpdateInfo() {
        this.downloadId = -1;
    }

    @Override
    public int hashCode() {
        // versionCode + md5 + url is string concatenation because md5 is a String; e.g. 12, "ab",
        // "u" gives "12abu". Null parts become "null", so this never throws.
        return (versionCode + md5 + url).hashCode();
    }

    @Override
    public boolean equals(Object x) {
        if (x == this) {
            return true;
        }
        if (!(x instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo other = (UpdateInfo) x;
        // Compares the same three fields as hashCode; TextUtils.equals treats two nulls as equal,
        // matching the "null" text hashCode uses, so equal objects hash alike.
        return other.versionCode == versionCode
                && TextUtils.equals(other.url, url)
                && TextUtils.equals(other.md5, md5);
    }

    @Override
    public String toString() {
        // Output covers most fields but not baseMd5, localMd5 or isPushUpdate.
        return "UpdateInfo{"
                + "appId='" + appId + '\''
                + ", url='" + url + '\''
                + ", md5='" + md5 + '\''
                + ", log='" + log + '\''
                + ", packageSize=" + packageSize
                + ", versionName='" + versionName + '\''
                + ", versionCode=" + versionCode
                + ", updateTime='" + updateTime + '\''
                + ", type='" + type + '\''
                + ", required=" + required
                + ", autoDownload=" + autoDownload
                + ", apkFilePath='" + apkFilePath + '\''
                + ", downloadId=" + downloadId
                + ", silent=" + silent
                + ", isUpgrading=" + isUpgrading
                + ", localVersionCode=" + localVersionCode
                + ", localVersionName='" + localVersionName + '\''
                + ", reasonOfUnSupportPatch='" + reasonOfUnSupportPatch + '\''
                + ", localPath='" + localPath + '\''
                + ", patchAlgorithm='" + patchAlgorithm + '\''
                + ", patchUrl='" + patchUrl + '\''
                + ", patchMd5='" + patchMd5 + '\''
                + ", patchSize=" + patchSize
                + ", packageName='" + packageName + '\''
                + ", fullUpdate=" + fullUpdate
                + ", enabledTime=" + enabledTime
                + ", receiveTime=" + receiveTime
                + ", receiveCount=" + receiveCount
                + '}';
    }

}
