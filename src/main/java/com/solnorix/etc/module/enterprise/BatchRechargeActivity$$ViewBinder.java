/*
 * Looks up each of the activity's sixteen widgets by resource id in the given source and stores
 * it, cast to the field's type, in the matching field of the target; unbind later sets those same
 * fields back to null. bind must run before the activity touches any of these fields, and after
 * unbind they are null again. The description string passed with each id names the field in the
 * error ButterKnife raises when a required view is absent or of the wrong type.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

/**
 * Typed on T so the binder serves the activity or any subclass of it; the fields it writes must
 * stay non-private for these direct assignments to compile.
 */
public class BatchRechargeActivity$$ViewBinder<T extends BatchRechargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; only the cast result is kept.
    View view;
    // Every lookup is required, so a layout lacking any of these ids makes bind fail at this point
    // rather than leave a null field.
    view = finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    target.mLvChargeRecord = finder.castView(view, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    view = finder.findRequiredView(source, R.id.tv_pay_amount, "field 'mTvPayAmount'");
    target.mTvPayAmount = finder.castView(view, R.id.tv_pay_amount, "field 'mTvPayAmount'");
    view = finder.findRequiredView(source, R.id.tv_go_pay, "field 'mTvGoPay'");
    target.mTvGoPay = finder.castView(view, R.id.tv_go_pay, "field 'mTvGoPay'");
    view = finder.findRequiredView(source, R.id.ll_pay, "field 'mLlPay'");
    target.mLlPay = finder.castView(view, R.id.ll_pay, "field 'mLlPay'");
    view = finder.findRequiredView(source, R.id.btn_select_all, "field 'mBtnSelectAll'");
    target.mBtnSelectAll = finder.castView(view, R.id.btn_select_all, "field 'mBtnSelectAll'");
    view = finder.findRequiredView(source, R.id.ll_select, "field 'mLlSelect'");
    target.mLlSelect = finder.castView(view, R.id.ll_select, "field 'mLlSelect'");
    view = finder.findRequiredView(source, R.id.tv_batch_set_amount, "field 'mTvBatchSetAmount'");
    target.mTvBatchSetAmount = finder.castView(view, R.id.tv_batch_set_amount, "field 'mTvBatchSetAmount'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete'");
    target.mTvDelete = finder.castView(view, R.id.tv_delete, "field 'mTvDelete'");
    view = finder.findRequiredView(source, R.id.ll_edit, "field 'mLlEdit'");
    target.mLlEdit = finder.castView(view, R.id.ll_edit, "field 'mLlEdit'");
    view = finder.findRequiredView(source, R.id.et_batch_amount, "field 'mEtBatchAmount'");
    target.mEtBatchAmount = finder.castView(view, R.id.et_batch_amount, "field 'mEtBatchAmount'");
    view = finder.findRequiredView(source, R.id.btn_batch_ok, "field 'mBtnBatchOk'");
    target.mBtnBatchOk = finder.castView(view, R.id.btn_batch_ok, "field 'mBtnBatchOk'");
    view = finder.findRequiredView(source, R.id.btn_batch_cancel, "field 'mBtnBatchCancel'");
    target.mBtnBatchCancel = finder.castView(view, R.id.btn_batch_cancel, "field 'mBtnBatchCancel'");
    view = finder.findRequiredView(source, R.id.fl_batch_set, "field 'mFlBatchSet'");
    target.mFlBatchSet = finder.castView(view, R.id.fl_batch_set, "field 'mFlBatchSet'");
    view = finder.findRequiredView(source, R.id.btn_large_go, "field 'mBtnLargeGo'");
    target.mBtnLargeGo = finder.castView(view, R.id.btn_large_go, "field 'mBtnLargeGo'");
    view = finder.findRequiredView(source, R.id.btn_large_back, "field 'mBtnLargeBack'");
    target.mBtnLargeBack = finder.castView(view, R.id.btn_large_back, "field 'mBtnLargeBack'");
    view = finder.findRequiredView(source, R.id.fl_large_amount_tip, "field 'mFlLargeAmountTip'");
    target.mFlLargeAmountTip = finder.castView(view, R.id.fl_large_amount_tip, "field 'mFlLargeAmountTip'");
  }

  /**
   * Clears exactly the sixteen fields set in bind so the activity stops holding these views; any
   * field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mLvChargeRecord = null;
    target.mTvPayAmount = null;
    target.mTvGoPay = null;
    target.mLlPay = null;
    target.mBtnSelectAll = null;
    target.mLlSelect = null;
    target.mTvBatchSetAmount = null;
    target.mTvDelete = null;
    target.mLlEdit = null;
    target.mEtBatchAmount = null;
    target.mBtnBatchOk = null;
    target.mBtnBatchCancel = null;
    target.mFlBatchSet = null;
    target.mBtnLargeGo = null;
    target.mBtnLargeBack = null;
    target.mFlLargeAmountTip = null;
  }
}
