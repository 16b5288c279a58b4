/*
 * Base bean for both account shapes, holding only the JSON "identity" value.
 */
package com.solnorix.im;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimAccountBean implements Serializable {
    @SerializedName("identity")
    public String identity;
}
