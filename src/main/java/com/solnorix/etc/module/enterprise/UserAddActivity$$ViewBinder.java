/*
 * Wires UserAddActivity's seven @Bind fields to views found by resource id in source. Each lookup
 * must succeed, and each view is cast to its field's declared type, including FlatButton for
 * btn_submit. unbind sets the same seven fields back to null.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class UserAddActivity$$ViewBinder<T extends com.solnorix.etc.module.enterprise.UserAddActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * The description passed with each id names the field, so a missing view or a failed cast is
	 * reported against that field. The order of the lookups does not matter.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.et_login_name, "field 'mEtLoginName'");
		target.mEtLoginName = (android.widget.EditText) finder.castView(view, R.id.et_login_name, "field 'mEtLoginName'");
		view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
		target.mEtPassword = (android.widget.EditText) finder.castView(view, R.id.et_password, "field 'mEtPassword'");
		view = finder.findRequiredView(source, R.id.et_check_password, "field 'mEtCheckPassword'");
		target.mEtCheckPassword = (android.widget.EditText) finder.castView(view, R.id.et_check_password, "field 'mEtCheckPassword'");
		view = finder.findRequiredView(source, R.id.et_id_card, "field 'mEtIdCard'");
		target.mEtIdCard = (android.widget.EditText) finder.castView(view, R.id.et_id_card, "field 'mEtIdCard'");
		view = finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'");
		target.mEtPhone = (android.widget.EditText) finder.castView(view, R.id.et_phone, "field 'mEtPhone'");
		view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit'");
		target.mBtnSubmit = (com.solnorix.common.wiget.FlatButton) finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
		view = finder.findRequiredView(source, R.id.et_real_name, "field 'mEtRealName'");
		target.mEtRealName = (android.widget.EditText) finder.castView(view, R.id.et_real_name, "field 'mEtRealName'");
	}

	/**
	 * Drops the references set by bind, so the fields hold no views until the next bind.
	 */
	@Override
	public void unbind(T target) {
		target.mEtLoginName = null;
		target.mEtPassword = null;
		target.mEtCheckPassword = null;
		target.mEtIdCard = null;
		target.mEtPhone = null;
		target.mBtnSubmit = null;
		target.mEtRealName = null;
	}
}
