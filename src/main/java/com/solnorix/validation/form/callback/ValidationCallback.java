package com.solnorix.validation.form.callback;

import android.view.View;

/**
 * Told about the first field that fails.
 */
public interface ValidationCallback {
    /**
     * @param view      the failing field, or null when it isn't a view
     * @param messageId the annotation's message string, 0 for none
     */
    void onValidationFailed(View view, int messageId);
}
