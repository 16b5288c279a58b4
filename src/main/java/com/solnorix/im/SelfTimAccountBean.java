/*
 * Holds the signed-in user's own account: the inherited identity plus the token read from the
 * "token" key.
 */
package com.solnorix.im;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SelfTimAccountBean extends TimAccountBean implements Serializable {
    @SerializedName("token")
    public String token;

    @Override
    public String toString() {
        // Output has the form {"identity":"…","token":"…"}.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"identity\":\"").append(identity).append('"');
        sb.append(",\"token\":\"").append(token).append('"');
        sb.append('}');
        return sb.toString();
    }

}
