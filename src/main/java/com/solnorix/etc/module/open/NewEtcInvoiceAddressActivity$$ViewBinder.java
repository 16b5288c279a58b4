/*
 * Connects each view field of the invoice mailing activity to its view in the layout, and later
 * clears the same twelve fields. bind looks up each id in source through the finder and casts the
 * found view to the field's declared type before assigning it. unbind sets every field back to
 * null. bind must run before any of these fields are read.
 */
package com.solnorix.etc.module.open;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

/**
 * The type bound lets one binder serve the activity and any subclass of it, since the binder only
 * touches fields declared on the activity.
 */
public class NewEtcInvoiceAddressActivity$$ViewBinder<T extends com.solnorix.etc.module.open.NewEtcInvoiceAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup; each found view is stored in its field
    // before the next lookup overwrites it.
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent from
    // source, so a layout missing any of these ids stops binding at that field.
    view = finder.findRequiredView(source, R.id.et_username, "field 'mEtUserName'");
    // castView converts the view to the field's type, and fails with the same field description if
    // the view under this id has an incompatible class.
    target.mEtUserName = finder.castView(view, R.id.et_username, "field 'mEtUserName'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit'");
    target.mBtnSubmit = finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
    view = finder.findRequiredView(source, R.id.et_mobile, "field 'mEtMobile'");
    target.mEtMobile = finder.castView(view, R.id.et_mobile, "field 'mEtMobile'");
    view = finder.findRequiredView(source, R.id.et_contact_address, "field 'mEtAddress'");
    target.mEtAddress = finder.castView(view, R.id.et_contact_address, "field 'mEtAddress'");
    view = finder.findRequiredView(source, R.id.tv_postage, "field 'mTvPostFee'");
    target.mTvPostFee = finder.castView(view, R.id.tv_postage, "field 'mTvPostFee'");
    view = finder.findRequiredView(source, R.id.et_taxpayer_num, "field 'mEtTaxpayerNum'");
    target.mEtTaxpayerNum = finder.castView(view, R.id.et_taxpayer_num, "field 'mEtTaxpayerNum'");
    view = finder.findRequiredView(source, R.id.tv_sheet_number, "field 'mTvSheetNumber'");
    target.mTvSheetNumber = finder.castView(view, R.id.tv_sheet_number, "field 'mTvSheetNumber'");
    view = finder.findRequiredView(source, R.id.tv_select_region, "field 'mTvSelectRegion'");
    target.mTvSelectRegion = finder.castView(view, R.id.tv_select_region, "field 'mTvSelectRegion'");
    view = finder.findRequiredView(source, R.id.et_bill_title, "field 'mEtBillTitle'");
    target.mEtBillTitle = finder.castView(view, R.id.et_bill_title, "field 'mEtBillTitle'");
    view = finder.findRequiredView(source, R.id.rl_invoice_tip, "field 'mRlInvoiceTip'");
    target.mRlInvoiceTip = finder.castView(view, R.id.rl_invoice_tip, "field 'mRlInvoiceTip'");
    view = finder.findRequiredView(source, R.id.tv_fee_tip, "field 'mTvFeeTip'");
    target.mTvFeeTip = finder.castView(view, R.id.tv_fee_tip, "field 'mTvFeeTip'");
    view = finder.findRequiredView(source, R.id.invoice_tip, "field 'mTvInvoiceTip'");
    target.mTvInvoiceTip = finder.castView(view, R.id.invoice_tip, "field 'mTvInvoiceTip'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each field drops the activity's references to its views; the fields must not be used
    // again until bind runs.
    target.mEtUserName = null;
    target.mBtnSubmit = null;
    target.mEtMobile = null;
    target.mEtAddress = null;
    target.mTvPostFee = null;
    target.mEtTaxpayerNum = null;
    target.mTvSheetNumber = null;
    target.mTvSelectRegion = null;
    target.mEtBillTitle = null;
    target.mRlInvoiceTip = null;
    target.mTvFeeTip = null;
    target.mTvInvoiceTip = null;
  }
}
