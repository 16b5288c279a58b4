/*
 * Holds the status text the white-list apply request answers with.
 */
package com.solnorix.etc.model.entities;

/**
 * Answer of /mobile/apply-white-bar.
 */
public class ApplyWriteResult implements java.io.Serializable {
    public String status;
}
