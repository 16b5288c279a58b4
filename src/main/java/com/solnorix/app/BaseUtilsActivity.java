/*
 * Toast helpers for activities that send text or a string resource to the primary ToastManager;
 * showToastText drops null or empty text instead of showing a blank toast.
 */
package com.solnorix.app;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.solnorix.widget.toast.ToastManager;

public abstract class BaseUtilsActivity extends FragmentActivity {

    protected void showToastResource(int resid) {
        ToastManager.getPrimaryManager().show(resid);
    }

    protected void showToastText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            ToastManager.getPrimaryManager().show(text);
        }
    }

}
