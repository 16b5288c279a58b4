/*
 * The full record of one cargo message. It has the company, contact and content beside the fields
 * the search list shows.
 */
package com.solnorix.etc.model.entities;

/**
 * Answer of the cargo detail.
 */
public class MS2CargoDetail implements java.io.Serializable {
    public long id;
    public long fromId;
    /**
     * toIds is kept as a single string, not a list.
     */
    public String toIds;
    public String companyName;
    public String contactPerson;
    public String content;
    public String cargoTypeName;
    public String vehicleLengthName;
    public String vehicleLengthNames;
    public String vehicleTypeName;
    public String load;
    public String intervalLoad;
    public String lessThanCarload;
    public long createTime;
    public long registerTime;
    public int sendCount;
    public String attachmentUrlPrefix;
}
