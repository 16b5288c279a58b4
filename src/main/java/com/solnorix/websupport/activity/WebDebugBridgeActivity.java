/*
 * Development variant of WebActivity with the same launch and layout flow, hosting a
 * WebDebugFragment instead.
 */
package com.solnorix.websupport.activity;

import android.os.Bundle;

import com.solnorix.websupport.fragment.WebDebugFragment;
import com.solnorix.websupport.fragment.WebFragment;

/**
 * 用于开发调试的HTML容器
 *
 */
public class WebDebugBridgeActivity extends WebActivity {

    @Override
    protected WebFragment createFragment(Bundle bundle) {
        return WebDebugFragment.newInstance(bundle);
    }
}
