/*
 * Shows a failed check on screen: a TextView, or any subclass of it, gets the message as its
 * error, and any other view, or a null view, gets a short toast.
 */
package com.solnorix.validation.form.callback;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the message as the failing text field's error popup, or as a toast for other fields.
 */
public class SimpleErrorPopupCallback implements ValidationCallback {
    private final Activity activity;
    /**
     * When true, the failing text field also takes focus after its error is set.
     */
    private final boolean requestFocus;

    public SimpleErrorPopupCallback(Activity activity, boolean requestFocus) {
        this.activity = activity;
        this.requestFocus = requestFocus;
    }

    @Override
    public void onValidationFailed(View view, int messageId) {
        // A messageId of 0 gives an empty message without a resource lookup; any other value must
        // be a string resource id known to activity.
        String message = messageId == 0 ? "" : activity.getString(messageId);
        if (view instanceof TextView) {
            ((TextView) view).setError(message);
            if (requestFocus) {
                view.requestFocus();
            }
        } else {
            // Also reached when view is null, since null is not a TextView.
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
