/*
 * Binds the login screen's views to the fields of a LoginActivity or subclass, and releases them
 * again. bind resolves each layout id from the given source through the finder, casts the view to
 * the field's type and stores it on the target, and unbind clears the same twelve fields. The
 * quoted field names only label error messages. bind must run before the target reads any of these
 * fields, and unbind once they are no longer needed.
 */
package com.solnorix.etc.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is required. findRequiredView fails when the id is missing from source, naming the
     * field in its message, and castView fails when the view has the wrong class. A layout change
     * that drops or retypes one of these ids therefore breaks binding at once instead of leaving a
     * null field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_username, "field 'mEtUsername'");
        target.mEtUsername = finder.castView(view, R.id.et_username, "field 'mEtUsername'");
        view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
        target.mEtPassword = finder.castView(view, R.id.et_password, "field 'mEtPassword'");
        view = finder.findRequiredView(source, R.id.btn_login, "field 'mLoginButton'");
        target.mLoginButton = finder.castView(view, R.id.btn_login, "field 'mLoginButton'");
        view = finder.findRequiredView(source, R.id.forget_psw, "field 'mForget'");
        target.mForget = finder.castView(view, R.id.forget_psw, "field 'mForget'");
        view = finder.findRequiredView(source, R.id.fl_dialog, "field 'mFlDialog'");
        target.mFlDialog = finder.castView(view, R.id.fl_dialog, "field 'mFlDialog'");
        view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
        target.mBtnCancel = finder.castView(view, R.id.btn_cancel, "field 'mBtnCancel'");
        view = finder.findRequiredView(source, R.id.btn_call, "field 'mBtnCall'");
        target.mBtnCall = finder.castView(view, R.id.btn_call, "field 'mBtnCall'");
        view = finder.findRequiredView(source, R.id.fl_sign, "field 'mFlSign'");
        target.mFlSign = finder.castView(view, R.id.fl_sign, "field 'mFlSign'");
        view = finder.findRequiredView(source, R.id.tv_agreement, "field 'mTvAgreement'");
        target.mTvAgreement = finder.castView(view, R.id.tv_agreement, "field 'mTvAgreement'");
        view = finder.findRequiredView(source, R.id.tv_charge_user_type, "field 'mTvChargeUserType'");
        target.mTvChargeUserType = finder.castView(view, R.id.tv_charge_user_type, "field 'mTvChargeUserType'");
        view = finder.findRequiredView(source, R.id.ll_enterprise, "field 'mLlEnterprise'");
        target.mLlEnterprise = finder.castView(view, R.id.ll_enterprise, "field 'mLlEnterprise'");
        view = finder.findRequiredView(source, R.id.ll_driver, "field 'mLlDriver'");
        target.mLlDriver = finder.castView(view, R.id.ll_driver, "field 'mLlDriver'");
    }

    /**
     * Nulls every field that bind sets, in the same order, so any field added to bind needs a
     * matching line here.
     */
    @Override
    public void unbind(T target) {
        target.mEtUsername = null;
        target.mEtPassword = null;
        target.mLoginButton = null;
        target.mForget = null;
        target.mFlDialog = null;
        target.mBtnCancel = null;
        target.mBtnCall = null;
        target.mFlSign = null;
        target.mTvAgreement = null;
        target.mTvChargeUserType = null;
        target.mLlEnterprise = null;
        target.mLlDriver = null;
    }
}
