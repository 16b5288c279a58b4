package com.solnorix.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solnorix.dialog.model.ButtonPosition;

/**
 * Class: DoubleButtonDialog
 * Functional: 两个按钮的对话框，派生自BaseDialog
 */
public class DoubleButtonDialog extends BaseDialog {
    /**
     * Assigned in createCustomView during the super constructor, so they keep no initializer.
     */
    private Button leftButton;
    private Button rightButton;

    public DoubleButtonDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected View createCustomView(Context ctx) {
        View root = LayoutInflater.from(ctx).inflate(DialogRes.LayoutRes.wlqq_dialog_two_btn, null);
        leftButton = (Button) root.findViewById(DialogRes.IdRes.dialog_btn_left);
        rightButton = (Button) root.findViewById(DialogRes.IdRes.dialog_btn_right);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onLeftBtnClick(DoubleButtonDialog.this, v);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onRightBtnClick(DoubleButtonDialog.this, v);
                }
            }
        });
        return root;
    }

    public void setLeftButtonText(CharSequence text) {
        leftButton.setText(!TextUtils.isEmpty(text) ? text
                : getContext().getString(DialogRes.StringRes.dialog_default_left_btn));
    }

    public void setRightButtonText(CharSequence text) {
        rightButton.setText(!TextUtils.isEmpty(text) ? text
                : getContext().getString(DialogRes.StringRes.dialog_default_right_btn));
    }

    public void setLeftButtonColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setRightButtonColor(int color) {
        rightButton.setTextColor(color);
    }

    /**
     * Draws the button at this position in the highlight colour; MIDDLE and null leave both.
     */
    public void setHighLightPosition(ButtonPosition position) {
        int color = getContext().getResources().getColor(DialogRes.ColorRes.wlqq_high_light_text_color);
        if (position == ButtonPosition.LEFT) {
            leftButton.setTextColor(color);
        } else if (position == ButtonPosition.RIGHT) {
            rightButton.setTextColor(color);
        }
    }
}
