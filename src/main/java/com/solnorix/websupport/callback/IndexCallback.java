/*
 * Callback contract that reports a selected position as one integer index.
 */
package com.solnorix.websupport.callback;

public interface IndexCallback {
    void onSelect(int index);
}
