package com.solnorix.http.bean;

/**
 * An HTTP proxy; user name and password are used only when both are set.
 */
public class HttpHostProxy {
    public String hostName;
    public int port;
    public String userName;
    public String password;
}
