/*
 * Callback contract that ChooserDialog invokes with the position of the tapped list row.
 */
package com.solnorix.websupport.filechooser;

public interface ChoiceCallback {
    void onChoice(int which);
}
