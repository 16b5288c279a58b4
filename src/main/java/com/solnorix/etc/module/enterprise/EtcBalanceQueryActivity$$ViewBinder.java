/*
 * Binds the activity's six view fields to the views found by id in the given source, and clears
 * them again. In `bind`, each lookup uses `findRequiredView`, so an id that is absent from the
 * layout fails the bind and reports the quoted field name. Each `TextView` field and the
 * `SwipeMenuListView` are filled through `castView`. `unbind` nulls the same fields, and should be
 * called when the views go away.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;

import com.zalvonix.enterprise.R;

public class EtcBalanceQueryActivity$$ViewBinder<T extends com.solnorix.etc.module.enterprise.EtcBalanceQueryActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_balance_value, "field 'mTvBalance'");
    target.mTvBalance = finder.castView(view, R.id.tv_balance_value, "field 'mTvBalance'");
    view = finder.findRequiredView(source, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    target.mTvPlateNumber = finder.castView(view, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'mTvUserName'");
    target.mTvUserName = finder.castView(view, R.id.tv_username, "field 'mTvUserName'");
    view = finder.findRequiredView(source, R.id.tv_card_no, "field 'mTvCardNo'");
    target.mTvCardNo = finder.castView(view, R.id.tv_card_no, "field 'mTvCardNo'");
    view = finder.findRequiredView(source, R.id.lv_traffic_record, "field 'mSlvData'");
    target.mSlvData = finder.castView(view, R.id.lv_traffic_record, "field 'mSlvData'");
    // The mask field is a plain `View`, so it takes the found view directly with no `castView`.
    view = finder.findRequiredView(source, R.id.v_mask, "field 'mViewMask'");
    target.mViewMask = view;
  }

  @Override public void unbind(T target) {
    target.mTvBalance = null;
    target.mTvPlateNumber = null;
    target.mTvUserName = null;
    target.mTvCardNo = null;
    target.mSlvData = null;
    target.mViewMask = null;
  }
}
