package com.solnorix.common.dialog;

import android.content.Context;

/**
 * Progress shown on a page's own {@link ProgressWheel} instead of a window of its own.
 */
public class ProgressDialog {
    protected final Context context;
    protected ProgressWheel progressWheel;

    public ProgressDialog(Context context) {
        this.context = context;
    }

    public void setProgressWheel(ProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
    }
}
