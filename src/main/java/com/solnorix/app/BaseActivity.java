/*
 * A base Activity that builds the window in a fixed order. It requests window features, then sets
 * the content layout, optionally with a tinted translucent status bar on KitKat and later, then
 * wires the title bar, and finally calls the initViews and initData hooks. Subclasses supply the
 * layout and title resource ids and may override the status bar, layout and window-feature hooks.
 * A left title-bar button click finishes the activity.
 */
package com.solnorix.app;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.bugly.crashreport.BuglyLog;
import com.solnorix.commons.R;
import com.solnorix.utils.android.ScreenUtils;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;
import com.solnorix.widget.titlebar.WLQQTitleBarWidget;

/**
 * Activity基类
 */
public abstract class BaseActivity extends BaseManagerActivity implements BaseTitleBarWidget.OnBtnClickListener {
    protected WLQQTitleBarWidget titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BuglyLog.d("BaseActivity", getClass().getSimpleName() + " onCreate");
        // Window features must be requested before setContentView, which is why this loop runs
        // first.
        final int[] windowFeatures = getWindowFeatures();
        for (int windowFeature : windowFeatures) {
            requestWindowFeature(windowFeature);
        }
        if (!isCustomLayout()) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            String statusBarColor = getStatusBarColor();
            // Tinting happens only when all three conditions hold: the color string is not blank,
            // the device is KitKat or newer, and a positive status bar height is found. Otherwise
            // the content fills the window with no margin.
            if (StringUtils.notBlank(statusBarColor)) {
                int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && statusBarHeight > 0) {
                    setTranslucentStatusBar(true);
                    StatusBarHelper statusBarHelper = new StatusBarHelper(this);
                    statusBarHelper.setEnabled(true);
                    statusBarHelper.setTintColor(Color.parseColor(statusBarColor));
                    if (!isLayoutBehindStatusBar()) {
                        // The translucent status bar draws over the content, so a top margin equal
                        // to its height keeps the layout below it unless the subclass opts out.
                        layoutParams.setMargins(0, statusBarHeight, 0, 0);
                    }
                }
            }
            // The layout is inflated without a parent so that the params built above, including
            // any top margin, are the ones applied by setContentView.
            View rootView = LayoutInflater.from(this).inflate(getLayoutResId(), null);
            setContentView(rootView, layoutParams);
        } else {
            setContentView(getLayoutResId());
        }

        View topView = findViewById(R.id.title_bar);
        // The title bar is wired only when the view with id title_bar is a WLQQTitleBarWidget; any
        // other view or a missing id leaves titleBar null.
        titleBar = topView instanceof WLQQTitleBarWidget ? (WLQQTitleBarWidget) topView : null;
        if (titleBar != null) {
            titleBar.setOnBtnClickListener(this);
            titleBar.setLeftBtnCompoundDrawablePadding(15);
            titleBar.setLeftBtnCompoundDrawables(getResources().getDrawable(R.drawable.icon_nav_arrow_back), null, null, null);
            // A title id of 0 or less leaves the title text unchanged.
            if (getTitleResId() > 0) {
                titleBar.setTitleText(getString(getTitleResId()));
            }
        }

        initViews();
        initData();
    }

    /**
     * 返回true时内容不留出状态栏的高度
     */
    protected boolean isLayoutBehindStatusBar() {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatusBar(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags as
            // they are.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * @return 状态栏颜色
     */
    protected String getStatusBarColor() {
        return getString(R.string.bg_status_bar);
    }

    /**
     * 是否使用自定义布局
     */
    protected boolean isCustomLayout() {
        return false;
    }

    /**
     * 窗口类型
     */
    protected int[] getWindowFeatures() {
        return new int[]{Window.FEATURE_NO_TITLE};
    }

    /**
     * @return 标题名称字符串ID
     */
    protected abstract int getTitleResId();

    /**
     * @return 布局ID
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化Views
     */
    protected void initViews() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    protected void finishSelf() {
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BuglyLog.d("BaseActivity", getClass().getSimpleName() + " onResume");
    }

    /**
     * 标题栏左边按钮点击事件
     */
    @Override
    public void onLeftBtnClick(View leftButton) {
        finishSelf();
    }

    @Override
    public void onRightBtnClick(View rightButton) {
    }

    @Override
    public void onBackPressed() {
        // Once finishing has started, for example after finishSelf, further back presses are
        // ignored.
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }
}
