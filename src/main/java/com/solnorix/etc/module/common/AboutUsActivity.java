package com.solnorix.etc.module.common;

import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.solnorix.commons.R;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.PackageUtils;
import com.solnorix.utils.text.StringUtils;

public class AboutUsActivity extends BaseActivity {
    @Override
    protected int getTitleResId() {
        return R.string.about_us;
    }

    @Override
    protected int getLayoutResId() {
        return com.zalvonix.enterprise.R.layout.activity_about_us;
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView versionName = (TextView) findViewById(com.zalvonix.enterprise.R.id.version_name);
        final PackageInfo info = PackageUtils.getPackageInfo(AboutUsActivity.this);
        // A null package info leaves the version view with the text from its layout.
        if (info != null) {
            versionName.setText("V" + info.versionName);
        }
        String onlineStatement = AppUtils.getOnlineConfig("about_us_statement");
        if (StringUtils.notBlank(onlineStatement))
            ((TextView) findViewById(com.zalvonix.enterprise.R.id.statement)).setText(onlineStatement);
        else
            ((TextView) findViewById(com.zalvonix.enterprise.R.id.statement))
                    .setText(com.zalvonix.enterprise.R.string.about_us_statement);
        String onlineCopyright = AppUtils.getOnlineConfig("about_us_copyright");
        if (StringUtils.notBlank(onlineCopyright))
            ((TextView) findViewById(com.zalvonix.enterprise.R.id.copyright)).setText(onlineCopyright);
        else
            ((TextView) findViewById(com.zalvonix.enterprise.R.id.copyright))
                    .setText(com.zalvonix.enterprise.R.string.about_us_copyright);
    }

    @Override
    protected void initData() {
        super.initData();
    }
}
