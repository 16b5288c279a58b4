/*
 * Looks up each of the eight views that ResetPassWordActivity's @Bind fields name, by resource id
 * in source, and casts each one to the field's declared type before assigning it to the target.
 * unbind sets the same eight fields back to null. After that, later code that touches those fields
 * without rebinding will see null.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class ResetPassWordActivity$$ViewBinder<T extends com.solnorix.etc.module.enterprise.ResetPassWordActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each view is required. The description string passed to both calls names the target field,
	 * so a missing id or a view of the wrong type is reported against that field. Binding order
	 * follows the field list and has no effect on the result.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode'");
		target.mTvGetCode = (android.widget.TextView) finder.castView(view, R.id.tv_get_code, "field 'mTvGetCode'");
		view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
		target.mTvPhone = (android.widget.TextView) finder.castView(view, R.id.tv_phone, "field 'mTvPhone'");
		view = finder.findRequiredView(source, R.id.ll_phone, "field 'mLlPhone'");
		target.mLlPhone = (android.widget.LinearLayout) finder.castView(view, R.id.ll_phone, "field 'mLlPhone'");
		view = finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'");
		target.mEtPhone = (android.widget.EditText) finder.castView(view, R.id.et_phone, "field 'mEtPhone'");
		view = finder.findRequiredView(source, R.id.et_code, "field 'mEtCode'");
		target.mEtCode = (android.widget.EditText) finder.castView(view, R.id.et_code, "field 'mEtCode'");
		view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassWord'");
		target.mEtPassWord = (android.widget.EditText) finder.castView(view, R.id.et_password, "field 'mEtPassWord'");
		view = finder.findRequiredView(source, R.id.et_password_retry, "field 'mEtPassWordRetry'");
		target.mEtPassWordRetry = (android.widget.EditText) finder.castView(view, R.id.et_password_retry, "field 'mEtPassWordRetry'");
		view = finder.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit'");
		target.mTvSubmit = (android.widget.TextView) finder.castView(view, R.id.tv_submit, "field 'mTvSubmit'");
	}

	/**
	 * Clears exactly the fields that bind assigned, so the activity drops its references to the
	 * view hierarchy.
	 */
	@Override
	public void unbind(T target) {
		target.mTvGetCode = null;
		target.mTvPhone = null;
		target.mLlPhone = null;
		target.mEtPhone = null;
		target.mEtCode = null;
		target.mEtPassWord = null;
		target.mEtPassWordRetry = null;
		target.mTvSubmit = null;
	}
}
