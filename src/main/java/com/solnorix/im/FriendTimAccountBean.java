/*
 * Carries a contact's account record parsed from JSON. It adds server-side ids, a third-party
 * value, a description and create/update timestamps to the inherited identity field. toString
 * renders all of these as a JSON-like string for logging.
 */
package com.solnorix.im;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FriendTimAccountBean extends TimAccountBean implements Serializable {
    @SerializedName("id")
    public long id;
    @SerializedName("domainId")
    public int did;
    @SerializedName("userId")
    public long uid;
    @SerializedName("thirdparty")
    public String thirdParty;
    @SerializedName("desc")
    public String desc;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("updateTime")
    public long updateTime;

    @Override
    public String toString() {
        // String fields are placed between quotes as they are, so a null desc appears as
        // "desc":"null"; numeric fields are written bare.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"identity\":\"").append(identity).append('"');
        sb.append(",\"id\":").append(id);
        sb.append(",\"did\":").append(did);
        sb.append(",\"uid\":").append(uid);
        sb.append(",\"thirdParty\":\"").append(thirdParty).append('"');
        sb.append(",\"desc\":\"").append(desc).append('"');
        sb.append(",\"createTime\":").append(createTime);
        sb.append(",\"updateTime\":").append(updateTime);
        sb.append('}');
        return sb.toString();
    }

}
