/*
 * Binds nine widgets of the user edit screen to fields of a UserEditActivity and clears those
 * fields again on unbind. bind looks up each required view by id in the source and casts it to the
 * field's declared type. The quoted field name in each call labels that field in the library's
 * error message when the lookup or the cast fails. unbind nulls the same nine fields, so the
 * activity keeps no view references after unbinding.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;

public class UserEditActivity$$ViewBinder<T extends UserEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout without one of these ids fails here instead of leaving a
   * null field. The field is assigned before the next view is looked up.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_login_name, "field 'mTvLoginName'");
    // The cast target matches the declared field type. mTvModify is an ImageView even though its
    // name suggests text.
    target.mTvLoginName = finder.<TextView>castView(view, R.id.tv_login_name, "field 'mTvLoginName'");
    view = finder.findRequiredView(source, R.id.tv_modify, "field 'mTvModify'");
    target.mTvModify = finder.<ImageView>castView(view, R.id.tv_modify, "field 'mTvModify'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    target.mEtPassword = finder.<EditText>castView(view, R.id.et_password, "field 'mEtPassword'");
    view = finder.findRequiredView(source, R.id.et_check_password, "field 'mEtCheckPassword'");
    target.mEtCheckPassword = finder.<EditText>castView(view, R.id.et_check_password, "field 'mEtCheckPassword'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'");
    target.mEtPhone = finder.<EditText>castView(view, R.id.et_phone, "field 'mEtPhone'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit'");
    target.mBtnSubmit = finder.<FlatButton>castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
    view = finder.findRequiredView(source, R.id.ll_password, "field 'mLlPassword'");
    target.mLlPassword = finder.<LinearLayout>castView(view, R.id.ll_password, "field 'mLlPassword'");
    view = finder.findRequiredView(source, R.id.et_id_card, "field 'mEtIdCard'");
    target.mEtIdCard = finder.<EditText>castView(view, R.id.et_id_card, "field 'mEtIdCard'");
    view = finder.findRequiredView(source, R.id.et_real_name, "field 'mEtRealName'");
    target.mEtRealName = finder.<EditText>castView(view, R.id.et_real_name, "field 'mEtRealName'");
  }

  /**
   * Nulls exactly the fields that bind assigns. A field added to bind must also be cleared here.
   */
  @Override public void unbind(T target) {
    target.mTvLoginName = null;
    target.mTvModify = null;
    target.mEtPassword = null;
    target.mEtCheckPassword = null;
    target.mEtPhone = null;
    target.mBtnSubmit = null;
    target.mLlPassword = null;
    target.mEtIdCard = null;
    target.mEtRealName = null;
  }
}
