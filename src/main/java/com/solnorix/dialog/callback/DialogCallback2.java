package com.solnorix.dialog.callback;

import com.solnorix.dialog.listener.SingleButtonCallback;

/**
 * Callback of a single-button dialog.
 */
public abstract class DialogCallback2 extends SingleButtonCallback {
}
