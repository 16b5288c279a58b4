package com.solnorix.dialog.compact.listener;

/**
 * @desc 抽象回调
 */

public abstract class AbstractDialogListener implements DialogListener {
}
