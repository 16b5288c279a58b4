/*
 * Fills one InvoiceRecordAdapter row holder: four TextViews plus the edit and delete Buttons. bind
 * finds each id in the row view and casts it to the field's type, throwing with the quoted field
 * name if the view is absent or of another type. unbind nulls all six references.
 */
package com.solnorix.etc.module.open;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class InvoiceRecordAdapter$ViewHolder$$ViewBinder<T extends InvoiceRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each id is passed twice: once to find the view in source, and again so castView can name it
    // in its error message.
    target.mTvPlateNo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_plate_no, "field 'mTvPlateNo'"), R.id.tv_plate_no, "field 'mTvPlateNo'");
    target.mTvOpenAmount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_open_amount, "field 'mTvOpenAmount'"), R.id.tv_open_amount, "field 'mTvOpenAmount'");
    target.mTvPrintNo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_print_no, "field 'mTvPrintNo'"), R.id.tv_print_no, "field 'mTvPrintNo'");
    target.mTvBillTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_bill_title, "field 'mTvBillTitle'"), R.id.tv_bill_title, "field 'mTvBillTitle'");
    target.mBtnEdit = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_edit, "field 'mBtnEdit'"), R.id.btn_edit, "field 'mBtnEdit'");
    target.mBtnDelete = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete'"), R.id.btn_delete, "field 'mBtnDelete'");
  }

  @Override
  public void unbind(T target) {
    target.mTvPlateNo = null;
    target.mTvOpenAmount = null;
    target.mTvPrintNo = null;
    target.mTvBillTitle = null;
    target.mBtnEdit = null;
    target.mBtnDelete = null;
  }
}
