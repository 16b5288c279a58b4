/*
 * Holds the two dialog layout ids from R as constants; the private constructor prevents instances.
 */
package com.solnorix.clientupdate.res;

import com.solnorix.clientupdate.R;

/**
 * 更新对话框的布局
 */
public final class Layouts {
    public static final int install_dialog = R.layout.install_dialog;
    public static final int install_help_dialog = R.layout.install_help_dialog;

    private Layouts() {
    }
}
