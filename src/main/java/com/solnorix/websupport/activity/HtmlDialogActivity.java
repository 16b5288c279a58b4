/*
 * Shows web content in a dialog-sized or near-fullscreen window. initViews reads the fullscreen
 * extra, sizes the window through onLayoutModeChanged, hides the title and only then lets
 * WebActivity add the fragment, which here is a NoTitleWebFragment. Later calls to
 * onLayoutModeChanged with "0" or "1" resize the window again; any other mode is ignored.
 */
package com.solnorix.websupport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.solnorix.utils.android.ScreenUtils;
import com.solnorix.websupport.fragment.NoTitleWebFragment;
import com.solnorix.websupport.fragment.WebFragment;

import java.lang.reflect.Field;

/**
 * 描述:Html对话框
 *
 */
public class HtmlDialogActivity extends WebActivity {

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // The extra is a string; parseBoolean gives false for null or anything but "true", so the
        // default is the dialog layout.
        boolean fullscreen = intent != null ? Boolean.parseBoolean(intent.getStringExtra("fullscreen")) : false;
        onLayoutModeChanged(fullscreen ? "1" : "0");
        hideTitle();//隐藏标题栏

        // init views at the end
        super.initViews();
    }

    private void setFullscreenLayout() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ScreenUtils.getScreenSize(this).y - getStatusBarHeight();
        params.width = ScreenUtils.getScreenSize(this).x;
        getWindow().setAttributes(params);
    }

    private void setDialogLayout() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = getDialogHeight();
        params.width = getDialogWidth();
        getWindow().setAttributes(params);
    }

    @Override
    protected boolean isCustomLayout() {
        return true;
    }

    @Override
    public void onLayoutModeChanged(String mode) {
        if ("0".equals(mode)) {
            setDialogLayout();
        } else if ("1".equals(mode)) {
            setFullscreenLayout();
        }
    }

    private int getStatusBarHeight() {
        // The fallback of 75 px is kept if the reflective lookup of the platform status bar
        // dimension fails.
        int statusBarHeight = 75;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object obj = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            // keep the default height
        }

        return statusBarHeight;
    }

    @Override
    protected WebFragment createFragment(Bundle bundle) {
        return NoTitleWebFragment.newInstance(bundle);
    }

    protected int getDialogWidth() {
        return ScreenUtils.getScreenSize(this).x - ScreenUtils.dpToPx(this, 40);
    }

    protected int getDialogHeight() {
        // Height is a fixed ratio of the width: on a 1080 px screen where 40 dp is 120 px, width
        // is 960 and height is 1177.
        return (int) (getDialogWidth() * 1.226190447807312);
    }
}
