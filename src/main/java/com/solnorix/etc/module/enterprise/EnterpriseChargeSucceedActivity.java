/*
 * Shows the charge-success screen and sends the user home from it. The title bar's left button,
 * the done button and the back key all call goToHome, which starts HomeActivity, finishes this
 * screen and applies a slide transition.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.common.HomeActivity;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

public class EnterpriseChargeSucceedActivity extends BaseActivity {

    @Override
    protected int getTitleResId() {
        return R.string.etc_charge_succeed;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_enterprise_charge_succeed;
    }

    @Override
    protected void initData() {
        super.initData();
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View view) {
                goToHome();
            }

            @Override
            public void onRightBtnClick(View view) {
            }
        });
    }

    private void goToHome() {
        Intent homePageIntent = new Intent(context, HomeActivity.class);
        startActivity(homePageIntent);
        finish();
        // Called after startActivity and finish so the slide animation replaces the default one
        // for this switch.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @OnClick(R.id.btn_done)
    void btnDoneOnClick() {
        goToHome();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the screen, and goToHome still starts HomeActivity,
        // so back leads home rather than to the previous screen.
        super.onBackPressed();
        goToHome();
    }
}
