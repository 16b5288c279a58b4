package com.solnorix.dialog.listener;

import android.view.View;

import com.solnorix.dialog.BaseDialog;

/**
 * Callback of a two-button dialog.
 */
public abstract class DoubleButtonListener implements DialogCallback {

    @Override
    public void onSingleBtnClick(BaseDialog dialog, View view) {
    }
}
