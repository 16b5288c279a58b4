/*
 * Serializable holder for one user's account data: identifiers, mobile, real name, an int enabled
 * flag and login and register times as longs.
 */
package com.solnorix.etc.model.entities;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String domainId;

    public int enabled;

    public long lastLoginTime;

    public String mobile;

    public String realname;

    public long registerTime;

    public String username;

    public String userId;
}
