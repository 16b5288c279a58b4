/*
 * Deprecated enum with two constants, UPDATE and RECOVERY.
 */
package com.solnorix.clientupdate.bean;

@Deprecated
public enum CheckType {
    UPDATE,
    RECOVERY
}
