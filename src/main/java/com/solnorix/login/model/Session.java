package com.solnorix.login.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The login answer: session id ("sid"), session token ("st"), the ticket ("tk") and the user.
 */
public class Session implements Serializable {
    @SerializedName("sid")
    private long id;
    @SerializedName("st")
    private String token;
    @SerializedName("tk")
    private String tk;
    @SerializedName("user")
    public SimpleProfile user;

    public long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getTk() {
        return tk;
    }

    public SimpleProfile getUser() {
        return user;
    }
}
