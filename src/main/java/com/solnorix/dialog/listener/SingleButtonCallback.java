package com.solnorix.dialog.listener;

import android.view.View;

import com.solnorix.dialog.BaseDialog;

/**
 * Callback of a single-button dialog.
 */
public abstract class SingleButtonCallback implements DialogCallback {

    @Override
    public void onLeftBtnClick(BaseDialog dialog, View view) {
    }

    @Override
    public void onRightBtnClick(BaseDialog dialog, View view) {
    }
}
