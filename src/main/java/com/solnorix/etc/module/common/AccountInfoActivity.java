/*
 * Shows the signed-in account's version label, login name, account type and company, and wires up
 * the change-password and logout actions. The injected text views are bound by the base class
 * before initViews reads them. Drivers get fixed company and type strings, with the name taken
 * from the session. Other users get all three values from an OrgRelation object stored under the
 * "OrgRelation" key.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.solnorix.app.AppManager;
import com.solnorix.etc.login.LoginActivity;
import com.solnorix.etc.model.entities.OrgRelation;
import com.solnorix.etc.module.enterprise.ResetPassWordActivity;
import com.solnorix.etc.push.PushRegistrar;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.PackageUtils;
import com.solnorix.login.LoginManager;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;

public class AccountInfoActivity extends BaseActivity {

    @Bind(R.id.tv_login_name)
    TextView mTvLoginName;
    @Bind(R.id.tv_account_type)
    TextView mTvAccountType;
    @Bind(R.id.tv_company_name)
    TextView mTvCompanyName;
    @Bind(R.id.tv_modify_password)
    TextView mTvModifyPassword;
    @Bind(R.id.tv_logout)
    TextView mTvLogout;

    @Bind(R.id.version_code)
    TextView mVersion;

    @Override
    protected int getTitleResId() {
        return R.string.my_account_info;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_info;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // A null package info leaves the version view with the text from its layout.
        PackageInfo info = PackageUtils.getPackageInfo(AccountInfoActivity.this);
        if (info != null) {
            mVersion.setText("V" + info.versionName);
        }

        if (mTvModifyPassword != null) {
            mTvModifyPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccountInfoActivity.this, ResetPassWordActivity.class);
                    startActivity(intent);
                }
            });
        }

        if (mTvLogout != null) {
            mTvLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout starts the login screen, uploads a null device tag, ends the session
                    // and asks AppManager to finish its activities, in that order.
                    startActivity(new Intent(activity, LoginActivity.class));
                    PushRegistrar.uploadDeviceTag(null);
                    LoginManager.getInstance().logout();
                    AppManager.getInstance().finishAll();
                }
            });
        }

        // The driver's name is set only when both the session and its user exist; otherwise the
        // layout's text stays.
        if (AppUtils.isDriverUser()) {
            mTvCompanyName.setText(getResources().getString(R.string.unknown_company));
            mTvAccountType.setText(getResources().getString(R.string.account_type_driver));
            Session session = SessionStore.getInstance().getSession();
            if (session != null && session.getUser() != null) {
                mTvLoginName.setText(session.getUser().userName);
            }
        } else {
            Object val = StatsReporter.getObject("OrgRelation");
            // The stored object is cast without a type check, so a value of another type under
            // this key throws ClassCastException.
            if (val != null) {
                OrgRelation orgRelation = (OrgRelation) val;
                if (orgRelation != null) {
                    int relationType = orgRelation.relationType;

                    // relationType 3 selects the finance label and 1 the boss label. Any other
                    // value leaves the account type text unchanged, while the company and name are
                    // still set.
                    if (relationType == 3) {
                        mTvAccountType.setText(getResources().getString(R.string.account_type_finance));
                    } else if (relationType == 1) {
                        mTvAccountType.setText(getResources().getString(R.string.account_type_boss));
                    }
                    mTvCompanyName.setText(orgRelation.companyName);
                    mTvLoginName.setText(orgRelation.userName);
                }
            }
        }
    }
}
