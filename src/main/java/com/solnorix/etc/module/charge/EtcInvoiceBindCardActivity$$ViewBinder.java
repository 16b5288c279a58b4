/*
 * Connects EtcInvoiceBindCardActivity's three view fields to views in the inflated layout. bind
 * looks each view up by resource id in source and casts it to the field's type, and unbind clears
 * the same fields.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class EtcInvoiceBindCardActivity$$ViewBinder<T extends com.solnorix.etc.module.charge.EtcInvoiceBindCardActivity>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails when the id is absent, and its message names the quoted field.
    target.mLvContent = finder.castView((View) finder.findRequiredView(source, R.id.lv_vehicle, "field 'mLvContent'"), R.id.lv_vehicle, "field 'mLvContent'");
    target.mTvNum = finder.castView((View) finder.findRequiredView(source, R.id.tv_num, "field 'mTvNum'"), R.id.tv_num, "field 'mTvNum'");
    target.mTvNoData = finder.castView((View) finder.findRequiredView(source, R.id.tv_no_data, "field 'mTvNoData'"), R.id.tv_no_data, "field 'mTvNoData'");
  }

  @Override
  public void unbind(T target) {
    target.mLvContent = null;
    target.mTvNum = null;
    target.mTvNoData = null;
  }
}
