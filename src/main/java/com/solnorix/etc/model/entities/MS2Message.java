/*
 * One cargo message as a search page lists it. In place of the detail's company and contact, it
 * carries the sender's display name and an attachment folder URL.
 */
package com.solnorix.etc.model.entities;

/**
 * A cargo message of the cargo search.
 */
public class MS2Message implements java.io.Serializable {
    public long id;
    public long fromId;
    public String toIds;
    public String cargoTypeName;
    public String vehicleLengthName;
    public String vehicleLengthNames;
    public String vehicleTypeName;
    public String load;
    public long createTime;
    public long registerTime;
    public int sendCount;
    public String userDisplayName;
    public String attachmentFolderUrl;
    public String intervalLoad;
    public String lessThanCarload;
}
