package com.solnorix.dialog.model;

/**
 * Picks the content colour of a dialog.
 */
public enum DialogLevel {
    ALERT, IMPORTANT, WARN
}
