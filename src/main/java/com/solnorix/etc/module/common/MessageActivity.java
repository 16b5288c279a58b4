/*
 * Hosts the message center: after the base views are set up, initViews puts a new
 * MessageCenterFragment into fl_msg_container, committing even if state was already saved.
 */
package com.solnorix.etc.module.common;

import android.support.v4.app.FragmentManager;

import com.zalvonix.enterprise.R;

public class MessageActivity extends BaseActivity {
    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initViews() {
        super.initViews();
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.fl_msg_container, new MessageCenterFragment()).commitAllowingStateLoss();
    }
}
