/*
 * Binds ChargeSucceedActivity's five text views and two FlatButtons from the activity's view
 * hierarchy, and wires the two button clicks. Each id goes through findRequiredView, which fails
 * naming the quoted field when the view is missing, and then through castView to the field's type.
 * For the print and done buttons, the same view also gets a DebouncingOnClickListener that calls
 * the matching activity method. unbind nulls the fields but leaves the click listeners on the
 * views.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;

public class ChargeSucceedActivity$$ViewBinder<T extends ChargeSucceedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
      view = finder.findRequiredView(source, R.id.tv_balance, "field 'mTvBalance'");
      target.mTvBalance = finder.<TextView>castView(view, R.id.tv_balance, "field 'mTvBalance'");
      view = finder.findRequiredView(source, R.id.tv_card_owner, "field 'mTvCardOwner'");
      target.mTvCardOwner = finder.<TextView>castView(view, R.id.tv_card_owner, "field 'mTvCardOwner'");
      view = finder.findRequiredView(source, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
      target.mTvVehiclePlateNumber = finder.<TextView>castView(view, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
      view = finder.findRequiredView(source, R.id.tv_card_number, "field 'mTvCardNumber'");
      target.mTvCardNumber = finder.<TextView>castView(view, R.id.tv_card_number, "field 'mTvCardNumber'");
      // This id comes from the com.solnorix.commons R class, not the app's, and must still be present
      // in this screen's layout.
      view = finder.findRequiredView(source, com.solnorix.commons.R.id.tv_tip, "field 'mTvTip'");
      target.mTvTip = finder.<TextView>castView(view, com.solnorix.commons.R.id.tv_tip, "field 'mTvTip'");
      // The description names both the field and the click method, because a missing btn_print
      // breaks both bindings.
      view = finder.findRequiredView(source, R.id.btn_print, "field 'mBtnPrint' and method 'btnPrintOnClick'");
      target.mBtnPrint = finder.<FlatButton>castView(view, R.id.btn_print, "field 'mBtnPrint'");
      // ButterKnife's DebouncingOnClickListener drops clicks that follow too closely after one
      // already handled, so a quick double press prints once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.btnPrintOnClick();
        }
      });
      // The btn_done view is stored in mBtnConformRead, and its click goes to btnDoneOnClick.
      view = finder.findRequiredView(source, R.id.btn_done, "field 'mBtnConformRead' and method 'btnDoneOnClick'");
      target.mBtnConformRead = finder.<FlatButton>castView(view, R.id.btn_done, "field 'mBtnConformRead'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.btnDoneOnClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mTvBalance = null;
    target.mTvCardOwner = null;
    target.mTvVehiclePlateNumber = null;
    target.mTvCardNumber = null;
    target.mTvTip = null;
    target.mBtnPrint = null;
    target.mBtnConformRead = null;
  }
}
