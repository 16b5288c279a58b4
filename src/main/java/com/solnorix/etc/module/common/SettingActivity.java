/*
 * Shows the settings layout and opens PluginCenterActivity when the plugin-management row is
 * tapped; initData adds nothing beyond the base class.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.view.View;

import com.zalvonix.enterprise.R;
import com.solnorix.plugin.sdk.plugincenter.ui.PluginCenterActivity;

public class SettingActivity extends BaseActivity {

    @Override
    protected int getTitleResId() {
        return R.string.setting;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_etc_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // ll_plugin_manage must exist in activity_etc_setting, since a missing id makes
        // findViewById return null and setting the listener throw.
        findViewById(R.id.ll_plugin_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, PluginCenterActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }
}
