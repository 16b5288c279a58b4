/*
 * Dialog with one button on top of BaseDialog: its button layout becomes the base dialog's custom
 * view, and a click dismisses the dialog then notifies the callback's single-button method. Empty
 * labels fall back to a default string.
 */
package com.solnorix.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

/**
 * Class: SingleButtonDialog
 * Functional: 用来实现单个按钮的对话框，派生自BaseDialog
 */
public class SingleButtonDialog extends BaseDialog {
    /**
     * Assigned in createCustomView during the base constructor; having no initializer, the
     * assignment is not overwritten when this class's own initialization runs.
     */
    private Button singleButton;

    public SingleButtonDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected View createCustomView(Context ctx) {
        View root = LayoutInflater.from(ctx).inflate(DialogRes.LayoutRes.wlqq_dialog_single_btn, null);
        singleButton = (Button) root.findViewById(DialogRes.IdRes.dialog_btn);
        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is requested before the callback runs.
                dismiss();
                if (callback != null) {
                    callback.onSingleBtnClick(SingleButtonDialog.this, v);
                }
            }
        });
        return root;
    }

    /**
     * 设置按钮文本
     */
    public void setSingleButtonText(CharSequence btnText) {
        if (!TextUtils.isEmpty(btnText)) {
            singleButton.setText(btnText);
        } else {
            singleButton.setText(getContext().getString(DialogRes.StringRes.dialog_default_left_btn));
        }
    }

    /**
     * 设置是否高亮显示
     */
    public void setSingleButtonHighlight(boolean isHighlight) {
        // Passing false does not restore an earlier color; it only skips setting one.
        if (isHighlight) {
            singleButton.setTextColor(getContext().getResources().getColor(DialogRes.ColorRes.wlqq_high_light_text_color));
        }
    }
}
