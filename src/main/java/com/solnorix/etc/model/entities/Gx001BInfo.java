package com.solnorix.etc.model.entities;

/**
 * Answer of /mobile/gx-change-level-write-001b: the external authentication cryptogram and the
 * 001B record to write.
 */
public class Gx001BInfo {
    public String mac2;
    public String fileData;
}
