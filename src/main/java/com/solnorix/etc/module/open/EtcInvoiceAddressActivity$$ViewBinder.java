/*
 * Wires the invoice-address screen's widgets into EtcInvoiceAddressActivity through the
 * ButterKnife.ViewBinder contract. bind resolves each layout id against the source with
 * findRequiredView, and castView then converts that view to the field's declared type and stores
 * it on the target. unbind clears the same fields. Every field assigned in bind is also nulled in
 * unbind, so a widget that is added or removed must be changed in both lists.
 */
package com.solnorix.etc.module.open;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class EtcInvoiceAddressActivity$$ViewBinder<T extends EtcInvoiceAddressActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a missing id stops binding with an error that names the
   * field from the quoted description. castView likewise fails if the view is not of the field's
   * type. The pairs do not depend on each other, so their order does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_username, "field 'mEtUserName'");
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
  }

  /**
   * Nulls all eleven references set in bind so the activity holds no views after unbinding; any
   * later use of these fields sees null.
   */
  @Override public void unbind(T target) {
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
  }
}
