/*
 * Builds a Dialog for whatever Activity the caller passes in.
 */
package com.solnorix.http.dialog;

import android.app.Activity;
import android.app.Dialog;

public interface DialogCreator {
    Dialog createDialog(Activity activity);
}
