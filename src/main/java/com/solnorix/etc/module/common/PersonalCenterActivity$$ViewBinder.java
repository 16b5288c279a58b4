/*
 * Connects PersonalCenterActivity to its layout. bind looks up each view by id in source and casts
 * it into the matching field of target. For the five rows and the logout button it also attaches a
 * click listener that calls the target's handler method. unbind nulls the same eight fields, so it
 * belongs after bind, once the views are no longer needed. The finder hides where the views are
 * looked up, so bind itself only deals with ids, types and descriptions.
 */
package com.solnorix.etc.module.common;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;

public class PersonalCenterActivity$$ViewBinder<T extends PersonalCenterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error when the id is missing from source, and castView
        // fails when the view has the wrong type; the quoted description is what those failure
        // messages name.
        target.mTvUsername = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_username, "field 'mTvUsername'"), R.id.tv_username, "field 'mTvUsername'");
        // One lookup serves both the field and the click handler, which is why the description
        // names both; view is then reused for each following row.
        View view = (View) finder.findRequiredView(source, R.id.rl_my_wallet, "field 'mRlMyWallet' and method 'myWallet'");
        target.mRlMyWallet = (RelativeLayout) finder.castView(view, R.id.rl_my_wallet, "field 'mRlMyWallet'");
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap on a
        // row calls the handler once instead of opening two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.myWallet();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_charge_record, "field 'mRlChargeRecord' and method 'chargeRecord'");
        target.mRlChargeRecord = (RelativeLayout) finder.castView(view, R.id.rl_charge_record, "field 'mRlChargeRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chargeRecord();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_open_record, "field 'mRlOpenRecord' and method 'openRecord'");
        target.mRlOpenRecord = (RelativeLayout) finder.castView(view, R.id.rl_open_record, "field 'mRlOpenRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openRecord();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_check_upgrade, "field 'mRlCheckUpgrade' and method 'checkUpgrade'");
        target.mRlCheckUpgrade = (RelativeLayout) finder.castView(view, R.id.rl_check_upgrade, "field 'mRlCheckUpgrade'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkUpgrade();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_reset_password, "field 'mRlResetPassWord' and method 'resetPassWord'");
        target.mRlResetPassWord = (RelativeLayout) finder.castView(view, R.id.rl_reset_password, "field 'mRlResetPassWord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.resetPassWord();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_logout, "field 'mBtnLoginOut' and method 'logout'");
        target.mBtnLoginOut = (FlatButton) finder.castView(view, R.id.btn_logout, "field 'mBtnLoginOut'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.logout();
            }
        });
        // The version label has no click handler, so it is looked up and cast in a single
        // expression, like the username label.
        target.mVersion = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.version_code, "field 'mVersion'"), R.id.version_code, "field 'mVersion'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops target's references to the views; the click listeners remain
        // attached to the views themselves.
        target.mTvUsername = null;
        target.mRlMyWallet = null;
        target.mRlChargeRecord = null;
        target.mRlOpenRecord = null;
        target.mRlCheckUpgrade = null;
        target.mRlResetPassWord = null;
        target.mBtnLoginOut = null;
        target.mVersion = null;
    }
}
