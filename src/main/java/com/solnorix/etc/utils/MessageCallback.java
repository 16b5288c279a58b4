/*
 * Single callback that receives an Android Message to handle.
 */
package com.solnorix.etc.utils;

import android.os.Message;

/**
 * Message callback interface
 */

public interface MessageCallback {
    void handleMessage(Message message);
}
