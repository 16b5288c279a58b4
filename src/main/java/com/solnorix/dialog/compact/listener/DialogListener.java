package com.solnorix.dialog.compact.listener;

/**
 * @desc 对话框回调
 */

public interface DialogListener {

    /**
     * 对话框显示回调
     */
    void onShow();

    /**
     * 对话框隐藏回调
     */
    void onHide();

    /**
     * 对话框确认回调
     */
    void onConfirm();

    /**
     * 对话框取消回调
     */
    void onCancel();

    /**
     * 对话框销毁回调
     */
    void onDismiss();

}
