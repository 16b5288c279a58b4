/*
 * A base Activity that keeps AppManager and AnalyticsTracker in step with the activity lifecycle.
 * It registers in onCreate and unregisters in onDestroy, reports resume and pause to both, and
 * hides the soft keyboard on every pause. As a PageInfo, it reports an empty page, an empty
 * category and null params unless a subclass overrides them.
 */
package com.solnorix.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.stats.PageInfo;

import java.util.Map;

public abstract class BaseManagerActivity extends BaseUtilsActivity implements PageInfo {

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppManager.getInstance().onActivityResumed(this);
        AnalyticsTracker.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppManager.getInstance().onActivityPaused(this);
        AnalyticsTracker.getInstance().onPause(this);
        // Runs after both trackers are notified, so the keyboard is hidden for every pause,
        // including when another activity is started.
        hideKeyboard();
    }

    private void hideKeyboard() {
        // 关闭软键盘
        View view = getCurrentFocus();
        // With no focused view there is no window token to use, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that the user explicitly forced open still
            // showing.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public String getPage() {
        return "";
    }

    @Override
    public String getCategory() {
        return "";
    }

    @Override
    public Map<String, String> getPageParams() {
        return null;
    }
}
