/*
 * Fills the six TextView fields of an InvoiceRecordNewAdapter row holder by looking up each id in
 * the row view. tvPlateNo is taken from tv_print_no and tvPlateAmount from tv_print_amount. bind
 * throws, naming the field, if a view is missing or is not a TextView. unbind resets all six to
 * null.
 */
package com.solnorix.etc.module.open;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class InvoiceRecordNewAdapter$ViewHolder$$ViewBinder<T extends InvoiceRecordNewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tvPlateNo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_print_no, "field 'tvPlateNo'"), R.id.tv_print_no, "field 'tvPlateNo'");
    target.tvPlateAmount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_print_amount, "field 'tvPlateAmount'"), R.id.tv_print_amount, "field 'tvPlateAmount'");
    target.tvEtcNo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_etc_no, "field 'tvEtcNo'"), R.id.tv_etc_no, "field 'tvEtcNo'");
    target.tvCardType = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_card_type, "field 'tvCardType'"), R.id.tv_card_type, "field 'tvCardType'");
    // The modify and delete controls are plain TextViews, so the holder's click listeners go on
    // text views, not buttons.
    target.tvModify = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_modify, "field 'tvModify'"), R.id.tv_modify, "field 'tvModify'");
    target.tvDelete = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_delete, "field 'tvDelete'"), R.id.tv_delete, "field 'tvDelete'");
  }

  @Override
  public void unbind(T target) {
    target.tvPlateNo = null;
    target.tvPlateAmount = null;
    target.tvEtcNo = null;
    target.tvCardType = null;
    target.tvModify = null;
    target.tvDelete = null;
  }
}
