/*
 * Exposes the module's R.id values for the dialog's two buttons and its content text as constants
 * in one class.
 */
package com.solnorix.clientupdate.res;

import com.solnorix.clientupdate.R;

/**
 * 更新对话框的控件
 */
public final class Ids {
    public static final int dialog_btn_left = R.id.dialog_btn_left;
    public static final int dialog_btn_right = R.id.dialog_btn_right;
    public static final int dialog_tv_content = R.id.dialog_tv_content;

    private Ids() {
    }
}
