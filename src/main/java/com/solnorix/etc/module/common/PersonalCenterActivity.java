/*
 * Shows the signed-in user's name and the app version, and turns each row tap into a navigation or
 * account action. Views and click handlers are attached through the @Bind and @OnClick
 * annotations, so field names and handler methods must stay in step with the binder. initViews
 * reads the current session, so a logged-in session must exist when the screen opens.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalvonix.enterprise.R;
import com.solnorix.app.AppManager;
import com.solnorix.clientupdate.UpdateManager;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.login.LoginActivity;
import com.solnorix.etc.module.enterprise.ResetPassWordActivity;
import com.solnorix.etc.push.PushRegistrar;
import com.solnorix.etc.utils.PackageUtils;
import com.solnorix.etc.utils.PluginLauncher;
import com.solnorix.login.LoginManager;
import com.solnorix.login.SessionStore;

/**
 * Desc ETC 个人中心
 */
public class PersonalCenterActivity extends BaseActivity {
    @Bind(R.id.tv_username)
    TextView mTvUsername;
    @Bind(R.id.rl_my_wallet)
    RelativeLayout mRlMyWallet;
    @Bind(R.id.rl_charge_record)
    RelativeLayout mRlChargeRecord;
    @Bind(R.id.rl_open_record)
    RelativeLayout mRlOpenRecord;
    @Bind(R.id.rl_check_upgrade)
    RelativeLayout mRlCheckUpgrade;
    @Bind(R.id.rl_reset_password)
    RelativeLayout mRlResetPassWord;
    @Bind(R.id.btn_logout)
    FlatButton mBtnLoginOut;
    @Bind(R.id.version_code)
    TextView mVersion;

    @Override
    protected int getTitleResId() {
        return R.string.personal_center;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The name is shown with three leading spaces, so a user name abc appears as "   abc".
        mTvUsername.setText("   ".concat(SessionStore.getInstance().getSession().getUser().userName));
        PackageInfo packageInfo = PackageUtils.getPackageInfo(this);
        if (packageInfo != null) {
            // When package info can't be read, the label keeps its layout text; otherwise a
            // versionName of 2.3.1 is shown as V2.3.1.
            mVersion.setText("V" + packageInfo.versionName);
        }
    }

    @OnClick(R.id.rl_my_wallet)
    void myWallet() {
        PluginLauncher.launchWithSession(activity);
    }

    @OnClick(R.id.rl_charge_record)
    void chargeRecord() {
    }

    @OnClick(R.id.rl_open_record)
    void openRecord() {
    }

    @OnClick(R.id.rl_check_upgrade)
    void checkUpgrade() {
        UpdateManager.startUpdateCompat(true, false);
    }

    @OnClick(R.id.rl_reset_password)
    void resetPassWord() {
        startActivity(new Intent(this, ResetPassWordActivity.class));
    }

    @OnClick(R.id.btn_logout)
    void logout() {
        // Logout order: the login screen is started first, the push tag is cleared by passing
        // null, the session is logged out, and only then is exitApp called, so the login activity
        // is already requested before the app manager acts.
        startActivity(new Intent(activity, LoginActivity.class));
        PushRegistrar.uploadDeviceTag(null);
        LoginManager.getInstance().logout();
        AppManager.getInstance().exitApp();
    }
}
