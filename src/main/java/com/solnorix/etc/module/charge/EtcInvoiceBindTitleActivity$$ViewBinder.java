/*
 * Connects EtcInvoiceBindTitleActivity's button, list and empty-state text to layout views. bind
 * finds each required view by id in source and casts it to its field type, failing with the quoted
 * field name when the id is missing. unbind sets all three fields back to null.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class EtcInvoiceBindTitleActivity$$ViewBinder<T extends com.solnorix.etc.module.charge.EtcInvoiceBindTitleActivity>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    target.mBtnContact = finder.castView((View) finder.findRequiredView(source, R.id.btn_done_open, "field 'mBtnContact'"), R.id.btn_done_open, "field 'mBtnContact'");
    target.mLvContent = finder.castView((View) finder.findRequiredView(source, R.id.lv_vehicle, "field 'mLvContent'"), R.id.lv_vehicle, "field 'mLvContent'");
    target.mTvNoData = finder.castView((View) finder.findRequiredView(source, R.id.tv_no_data, "field 'mTvNoData'"), R.id.tv_no_data, "field 'mTvNoData'");
  }

  @Override
  public void unbind(T target) {
    target.mBtnContact = null;
    target.mLvContent = null;
    target.mTvNoData = null;
  }
}
