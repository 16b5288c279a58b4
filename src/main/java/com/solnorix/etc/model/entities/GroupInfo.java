/*
 * A group's id and display name, both kept as text.
 */
package com.solnorix.etc.model.entities;

/**
 * A vehicle group.
 */
public class GroupInfo implements java.io.Serializable {
    public String groupId;
    public String groupName;
}
