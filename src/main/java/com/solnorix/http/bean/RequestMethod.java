/*
 * Lists the two HTTP methods a request can be sent with.
 */
package com.solnorix.http.bean;

public enum RequestMethod {
    GET, POST
}
