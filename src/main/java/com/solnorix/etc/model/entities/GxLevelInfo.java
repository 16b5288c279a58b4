package com.solnorix.etc.model.entities;

/**
 * Answer of /mobile/gx-can-change-level: status "2" means the level can be written under reqId.
 */
public class GxLevelInfo {
    public String status;
    public String reqId;
}
