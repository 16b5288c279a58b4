/*
 * Base dialog that builds a shared layout with title, content text and close button in its
 * constructor, and lets each subclass supply its own view for the container through
 * createCustomView. Setters change title, content, level, callback and close button; show displays
 * the window, then sets gravity, installs the root view and picks a content color from the level.
 * The dialog width is fixed at seven tenths of the screen width at construction.
 */
package com.solnorix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnorix.dialog.listener.CloseListener;
import com.solnorix.dialog.listener.DialogCallback;
import com.solnorix.dialog.model.DialogLevel;

/**
 * Class: BaseDialog
 * Functional: 用来实现对话框的基本实现，后续派生类可在此基础上实现更加定制化的实现
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Set by setCallback and read by subclass button handlers when a button is clicked.
     */
    protected DialogCallback callback;
    /**
     * Read only inside show, so setLevel must be called before show to affect the content color.
     */
    protected DialogLevel level;
    private CloseListener closeListener;
    private View rootView;
    private TextView titleView;
    private TextView contentView;
    private EditText contentEdit;
    private ImageView closeButton;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    /**
     * 初始化对话框
     */
    private void initViews(Context ctx) {
        setCanceledOnTouchOutside(true);
        // Inflated without a parent; it becomes the window's content only when show runs
        // applyWindowStyle.
        rootView = LayoutInflater.from(ctx).inflate(DialogRes.LayoutRes.wlqq_dialog_base_layout,
                null);
        titleView = (TextView) rootView.findViewById(DialogRes.IdRes.dialog_tv_title);
        contentView = (TextView) rootView.findViewById(DialogRes.IdRes.dialog_tv_content);
        contentEdit = (EditText) rootView.findViewById(DialogRes.IdRes.dialog_et_content);
        closeButton = (ImageView) rootView.findViewById(DialogRes.IdRes.close_dialog);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close listener is notified before dismiss, and any exception from dismiss is
                // printed instead of propagating.
                if (closeListener != null) {
                    closeListener.onClose(v);
                }
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        FrameLayout container = (FrameLayout) rootView
                .findViewById(DialogRes.IdRes.dialog_container);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Called from the base constructor, so the subclass's own constructor body and field
        // initializers have not run yet; a null result leaves the container empty.
        View customView = createCustomView(ctx);
        if (customView != null) {
            container.addView(customView, contentParams);
        }

        Point screenSize = new Point();
        WindowManager windowManager = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(screenSize);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Integer division comes first, e.g. a 1080 px wide screen gives (1080/10)*7 = 756 px; the
        // height attribute is left as it was.
        params.width = (screenSize.x / 10) * 7;

        getWindow().setAttributes(params);
    }


    public void replaceContent(View view) {
        // Removes every child of the root, including title, content and container, so the dialog
        // then shows only the given view.
        ViewGroup content = (ViewGroup) rootView;
        content.removeAllViews();
        content.addView(view);
    }

    /**
     * 添加头布局,默认在内容之前
     */
    public void addHeaderView(View headerView) {
        ViewGroup content = (ViewGroup) rootView;
        // Keeps the last two root children, removes any before them and inserts the header first;
        // e.g. with four children the first two are removed.
        int count = content.getChildCount() - 2;
        if (count > 0) {
            content.removeViews(0, count);
        }
        content.addView(headerView, 0);
    }

    /**
     * 定制对话框
     */
    private void applyWindowStyle() {
        // =============================定义整个对话框的位置和大小===============================
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(0);

        // =============================定义整个对话框的内容样式===============================
        window.setContentView(rootView);

        // ============================定义内容的样式==========================================
        int contentColor = getContext().getResources().getColor(
                DialogRes.ColorRes.dialog_ordinary_alert_content_color);
        // ALERT maps to the same ordinary color as the default, so a null or other level also uses
        // it.
        if (level != null) {
            if (level == DialogLevel.ALERT) {
                contentColor = getContext().getResources().getColor(
                        DialogRes.ColorRes.dialog_ordinary_alert_content_color);
            } else if (level == DialogLevel.IMPORTANT) {
                contentColor = getContext().getResources().getColor(
                        DialogRes.ColorRes.dialog_important_alert_content_color);
            } else if (level == DialogLevel.WARN) {
                contentColor = getContext().getResources().getColor(
                        DialogRes.ColorRes.dialog_warn_alert_content_color);
            }
        }
        contentView.setTextColor(contentColor);
    }

    @Override
    public void show() {
        // Exceptions while showing are printed and swallowed; styling runs only after super.show
        // returns normally.
        try {
            super.show();
            applyWindowStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置标题
     */
    public void setTitleText(CharSequence title) {

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            // 如果title为null或者""的话，就显示默认标题
            titleView.setText(getContext().getString(
                    DialogRes.StringRes.dialog_default_title));
        }
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    /**
     * 设置内容
     */
    public void setContentText(CharSequence content, int gravity) {
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            final int finalGravity = gravity;
            // Line count depends on layout, so the check is posted to the view's queue instead of
            // run now; single-line content keeps its layout gravity.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    // 多行内容时才应用指定的对齐方式
                    if (contentView.getLineCount() > 1) {
                        contentView.setGravity(finalGravity);
                    }
                }
            });
        } else {
            // Empty content clears the text and leaves gravity unchanged.
            contentView.setText(null);
        }
    }

    public void setContentTextSize(float size) {
        // Size is in scaled pixels, so it follows the user's font scale setting.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 设置点击事件回调
     */
    public void setCallback(DialogCallback dialogCallback) {
        this.callback = dialogCallback;
    }

    /**
     * 设置对话框级别
     */
    public void setLevel(DialogLevel level) {
        this.level = level;
    }

    /**
     * 是否显示关闭按钮
     */
    public void setCloseButtonVisible(boolean isShow) {
        if (closeButton != null) {
            closeButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleBold(boolean isBold) {
        if (titleView != null) {
            if (isBold) {
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                titleView.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    /**
     * 派生类必须被实现
     */
    protected abstract View createCustomView(Context ctx);
}
