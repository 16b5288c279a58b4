package com.solnorix.common.dialog;

import android.content.Context;

/**
 * The loading progress of a page, shown on its {@link ProgressWheel}.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
