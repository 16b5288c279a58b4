/*
 * Holds a user profile read from JSON through Gson, with short wire keys mapped onto readable
 * field names by @SerializedName. The attachment field is a bit set over
 * SystemDefinedUploadFileType ordinals. getPhotoUrlList turns each recognised set bit into a photo
 * URL under attachmentFolderUrl. toString prints most fields for logging.
 */
package com.solnorix.login.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.solnorix.model.BaseBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SimpleProfile extends BaseBean implements Serializable {

    @SerializedName(value = "type")
    public int type;
    @SerializedName(value = "authStatus")
    public int authStatus;
    public String authDesc = "";
    /**
     * Bit n set means the upload type whose ordinal is n has a photo under attachmentFolderUrl; 0
     * means there are no photos at all.
     */
    @SerializedName(value = "attachment")
    public long attachment;
    @SerializedName(value = "attachmentFolderUrl")
    public String attachmentFolderUrl;
    @SerializedName(value = "bindMobile")
    public String bindMobile;
    /**
     * The JSON key "d" maps to domainId; the other short keys below map to the field under them in
     * the same way.
     */
    @SerializedName(value = "d")
    public int domainId;
    @SerializedName(value = "un")
    public String userName;
    @SerializedName(value = "rid")
    public int rid;
    @SerializedName(value = "sst")
    public long sst;
    @SerializedName(value = "set")
    public long set;
    @SerializedName(value = "m")
    public String mobile;
    @SerializedName(value = "daid")
    public int daid;
    @SerializedName(value = "dv")
    public int dv;
    @SerializedName(value = "pwd")
    public String pwd;
    @SerializedName(value = "cp")
    public String contactor;
    @SerializedName(value = "hw")
    public String hw;

    /**
     * Returns null when attachment is 0 or attachmentFolderUrl is null or empty. Otherwise it
     * returns a map with an entry only for each of the seven listed types whose bit is set, so the
     * map is empty if only other bits are set. Each URL is built as folder/path.jpg from
     * attachmentFolderUrl and the type's getPath().
     */
    public Map<SystemDefinedUploadFileType, String> getPhotoUrlList() {
        Map<SystemDefinedUploadFileType, String> ret = null;
        if (attachment != 0L && !TextUtils.isEmpty(attachmentFolderUrl)) {
            ret = new HashMap<>();
            // The int mask 1 << ordinal is widened to long before the AND. For example, attachment
            // 5 (binary 101) matches ordinals 0 and 2, so a type with ordinal 2 tests 5 & 4 = 4 >
            // 0 and is added.
            if ((attachment & (1 << SystemDefinedUploadFileType.VEHICLE_PHOTO_SIDE.ordinal())) > 0) {
                ret.put(SystemDefinedUploadFileType.VEHICLE_PHOTO_SIDE,
                        String.format("http://photo-bucket.example/%s/%s.jpg", attachmentFolderUrl, SystemDefinedUploadFileType.VEHICLE_PHOTO_SIDE.getPath()));
            }
            if ((attachment & (1 << SystemDefinedUploadFileType.VEHICLE_PHOTO_BEHIND.ordinal())) > 0) {
                ret.put(SystemDefinedUploadFileType.VEHICLE_PHOTO_BEHIND,
                        String.format("http://photo-bucket.example/%s/%s.jpg", attachmentFolderUrl, SystemDefinedUploadFileType.VEHICLE_PHOTO_BEHIND.getPath()));
            }
            if ((attachment & (1 << SystemDefinedUploadFileType.FULL_SHOT_PHOTO.ordinal())) > 0) {
                ret.put(SystemDefinedUploadFileType.FULL_SHOT_PHOTO,
                        String.format("http://photo-bucket.example/%s/%s.jpg", attachmentFolderUrl, SystemDefinedUploadFileType.FULL_SHOT_PHOTO.getPath()));
            }
            if ((attachment & (1 << SystemDefinedUploadFileType.VEHICLE_PHOTO.ordinal())) > 0) {
                ret.put(SystemDefinedUploadFileType.VEHICLE_PHOTO,
                        String.format("http://photo-bucket.example/%s/%s.jpg", attachmentFolderUrl, SystemDefinedUploadFileType.VEHICLE_PHOTO.getPath()));
            }
            if ((attachment & (1 << SystemDefinedUploadFileType.ALL_PHOTO.ordinal())) > 0) {
                ret.put(SystemDefinedUploadFileType.ALL_PHOTO,
                        String.format("http://photo-bucket.example/%s/%s.jpg", attachmentFolderUrl, SystemDefinedUploadFileType.ALL_PHOTO.getPath()));
            }
            if ((attachment & (1 << SystemDefinedUploadFileType.FIGURE.ordinal())) > 0) {
                ret.put(SystemDefinedUploadFileType.FIGURE,
                        String.format("http://photo-bucket.example/%s/%s.jpg", attachmentFolderUrl, SystemDefinedUploadFileType.FIGURE.getPath()));
            }
            if ((attachment & (1 << SystemDefinedUploadFileType.VEHICLE_PHOTO_FRONT.ordinal())) > 0) {
                ret.put(SystemDefinedUploadFileType.VEHICLE_PHOTO_FRONT,
                        String.format("http://photo-bucket.example/%s/%s.jpg", attachmentFolderUrl, SystemDefinedUploadFileType.VEHICLE_PHOTO_FRONT.getPath()));
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        // pwd, contactor and authDesc are left out of this string.
        return "SimpleProfile{" +
                "type=" + type +
                ", authStatus=" + authStatus +
                ", attachment=" + attachment +
                ", attachmentFolderUrl='" + attachmentFolderUrl + '\'' +
                ", bindMobile='" + bindMobile + '\'' +
                ", domainId=" + domainId +
                ", userName='" + userName + '\'' +
                ", rid=" + rid +
                ", sst=" + sst +
                ", set=" + set +
                ", mobile='" + mobile + '\'' +
                ", daid=" + daid +
                ", dv=" + dv +
                ", hw='" + hw + '\'' +
                '}';
    }
}
