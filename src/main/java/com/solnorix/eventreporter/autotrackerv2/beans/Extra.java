/*
 * Event id and label, bound by Gson to the "eid" and "label" JSON keys.
 */
package com.solnorix.eventreporter.autotrackerv2.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Extra implements Serializable{
    @SerializedName("eid")
    public String eid;
    @SerializedName("label")
    public String label;
}
