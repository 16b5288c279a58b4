package com.solnorix.dialog.listener;

import android.view.View;

import com.solnorix.dialog.BaseDialog;

/**
 * Button clicks of a dialog; each dialog calls the methods of its own buttons.
 */
public interface DialogCallback {
    void onSingleBtnClick(BaseDialog dialog, View view);

    void onLeftBtnClick(BaseDialog dialog, View view);

    void onRightBtnClick(BaseDialog dialog, View view);
}
