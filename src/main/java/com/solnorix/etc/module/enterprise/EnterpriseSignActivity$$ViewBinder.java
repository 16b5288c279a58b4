/*
 * Fills and clears the sign screen's three input fields and two text views. bind looks up each id
 * in the source through the ButterKnife finder, which fails with the given field description when
 * a view is missing, and casts the view to the field's type. unbind sets all five fields back to
 * null. Only field references are set here; click handling for the sign and agreement views is
 * attached by the activity itself.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class EnterpriseSignActivity$$ViewBinder<T extends com.solnorix.etc.module.enterprise.EnterpriseSignActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_user_name, "field 'mEtUserName'");
    target.mEtUserName = finder.castView(view, R.id.et_user_name, "field 'mEtUserName'");
    view = finder.findRequiredView(source, R.id.et_mobile_number, "field 'mEtMobileNumber'");
    target.mEtMobileNumber = finder.castView(view, R.id.et_mobile_number, "field 'mEtMobileNumber'");
    view = finder.findRequiredView(source, R.id.et_id_card, "field 'mEtIdCard'");
    target.mEtIdCard = finder.castView(view, R.id.et_id_card, "field 'mEtIdCard'");
    view = finder.findRequiredView(source, R.id.tv_agreement, "field 'mTvAgreement'");
    target.mTvAgreement = finder.castView(view, R.id.tv_agreement, "field 'mTvAgreement'");
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'mTvSign'");
    target.mTvSign = finder.castView(view, R.id.tv_sign, "field 'mTvSign'");
  }

  @Override
  public void unbind(T target) {
    target.mEtUserName = null;
    target.mEtMobileNumber = null;
    target.mEtIdCard = null;
    target.mTvAgreement = null;
    target.mTvSign = null;
  }
}
