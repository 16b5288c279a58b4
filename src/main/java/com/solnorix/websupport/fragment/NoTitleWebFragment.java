/*
 * WebFragment variant used by HtmlDialogActivity that runs the parent's view setup and then hides
 * its title bar, when one was created.
 */
package com.solnorix.websupport.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * 没有标题栏的Fragment。
 *
 */
public class NoTitleWebFragment extends WebFragment {

    public static NoTitleWebFragment newInstance(Bundle args) {
        NoTitleWebFragment fragment = new NoTitleWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupView(View v) {
        super.setupView(v);
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

}
