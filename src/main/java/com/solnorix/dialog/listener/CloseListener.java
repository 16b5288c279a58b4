package com.solnorix.dialog.listener;

import android.view.View;

/**
 * Told when the dialog's close button is clicked, before it dismisses.
 */
public interface CloseListener {
    void onClose(View view);
}
