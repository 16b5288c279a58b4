/*
 * Connects the sign page's eight view fields to views in the inflated layout and clears them
 * again, so bind must run before any field is read, and after unbind every field is null.
 */
package com.solnorix.etc.module.charge;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class EtcInvoiceSignActivity$$ViewBinder<T extends EtcInvoiceSignActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted field name when the id is
   * absent, then castView converts the view to the field's declared type, such as LinearLayout for
   * mLlFillInfo or EditText for mEtName.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mLlFillInfo = finder.castView((View) finder.findRequiredView(source, R.id.ll_fill_info, "field 'mLlFillInfo'"), R.id.ll_fill_info, "field 'mLlFillInfo'");
    target.mTvAgreementTip = finder.castView((View) finder.findRequiredView(source, R.id.tv_agreement_tip, "field 'mTvAgreementTip'"), R.id.tv_agreement_tip, "field 'mTvAgreementTip'");
    target.mLlFillItems = finder.castView((View) finder.findRequiredView(source, R.id.ll_fill_items, "field 'mLlFillItems'"), R.id.ll_fill_items, "field 'mLlFillItems'");
    target.mEtName = finder.castView((View) finder.findRequiredView(source, R.id.et_name, "field 'mEtName'"), R.id.et_name, "field 'mEtName'");
    target.mEtIdNumber = finder.castView((View) finder.findRequiredView(source, R.id.et_id_number, "field 'mEtIdNumber'"), R.id.et_id_number, "field 'mEtIdNumber'");
    target.mEtPhone = finder.castView((View) finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'"), R.id.et_phone, "field 'mEtPhone'");
    target.mTvAgreementTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_agreement_title, "field 'mTvAgreementTitle'"), R.id.tv_agreement_title, "field 'mTvAgreementTitle'");
    target.mTvSummitSign = finder.castView((View) finder.findRequiredView(source, R.id.tv_summit_sign, "field 'mTvSummitSign'"), R.id.tv_summit_sign, "field 'mTvSummitSign'");
  }

  /**
   * Sets every field bound above back to null so the activity no longer holds the views; code
   * running after this must not touch them.
   */
  @Override public void unbind(T target) {
    target.mLlFillInfo = null;
    target.mTvAgreementTip = null;
    target.mLlFillItems = null;
    target.mEtName = null;
    target.mEtIdNumber = null;
    target.mEtPhone = null;
    target.mTvAgreementTitle = null;
    target.mTvSummitSign = null;
  }
}
