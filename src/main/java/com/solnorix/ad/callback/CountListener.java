/*
 * Callback interface that reports an int index through onCount.
 */
package com.solnorix.ad.callback;

public interface CountListener {

    void onCount(int index);
}
