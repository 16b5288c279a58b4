package com.solnorix.dialog.model;

/**
 * The button of a dialog drawn highlighted.
 */
public enum ButtonPosition {
    LEFT, MIDDLE, RIGHT
}
