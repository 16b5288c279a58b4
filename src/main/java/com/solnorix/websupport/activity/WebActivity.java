/*
 * Hosts a WebFragment in an activity and serves as its window callback. The static open methods
 * build an intent with url and cacheable_key extras; initViews copies those extras into a bundle,
 * adds hidden_title and places the fragment from createFragment into the content layout, and
 * subclasses override createFragment to choose another fragment. Key events and activity results
 * are passed to that fragment.
 */
package com.solnorix.websupport.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.tencent.smtt.sdk.WebView;
import com.solnorix.app.BaseActivity;
import com.solnorix.utils.AppContext;
import com.solnorix.websupport.ResourceIds;
import com.solnorix.websupport.fragment.WebFragment;
import com.solnorix.websupport.jsapi.navigation.WindowCallback;

/**
 * <p/>
 * Web view host Activity, shows a Web view with the url.
 * <p/>
 */
public class WebActivity extends BaseActivity implements WindowCallback {

    private WebFragment contentFragment;
    private boolean hiddenTitle = false;

    public static void open(Context context, String url) {
        open(context, url, false);
    }

    @Deprecated
    public static void open(Context context, String url, boolean hiddenTitle) {
        openCacheable(context, url, hiddenTitle, false);
    }


    @Deprecated
    public static void openCacheable(Context context, String url, boolean hiddenTitle,
                                     boolean cacheable) {
        // A non-Activity context is replaced with the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK below to start an activity.
        if (!(context instanceof Activity)) {
            context = AppContext.getContext();
        }

        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        intent.putExtra("url", url);
        // Stored as the text "true" or "false", not as a boolean extra.
        intent.putExtra("cacheable_key", String.valueOf(cacheable));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.activity_web_layout;
    }

    @Override
    protected void initViews() {
        Bundle data = new Bundle();
        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            data.putAll(intentBundle);
        }
        // Set after putAll, so it overrides any hidden_title extra; subclasses must call hideTitle
        // before this method runs.
        data.putBoolean("hidden_title", hiddenTitle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        contentFragment = createFragment(data);
        transaction.replace(ResourceIds.ViewIds.web_content_layout, contentFragment);
        // Commits even if the activity state was already saved, at the cost of losing the change
        // on restore.
        transaction.commitAllowingStateLoss();
    }

    protected WebFragment createFragment(Bundle bundle) {
        return WebFragment.newInstance(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees each key first; only keys it does not handle reach the default
        // activity handling.
        return contentFragment.handleKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * 处理需要关闭的url，以"close"结尾时关闭页面
     */
    public boolean handleCloseUrl(WebView view, String url) {
        boolean handled = false;
        // Any url whose last characters are close matches, for example one ending in /close.
        if (url.endsWith("close")) {
            this.finish();
            handled = true;
        }
        return handled;
    }

    /**
     * @param mode 标注对话框展示状态的参数，0是非全屏，1是全屏。
     */
    @Override
    public void onLayoutModeChanged(String mode) {
    }

    public void hideTitle() {
        hiddenTitle = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
