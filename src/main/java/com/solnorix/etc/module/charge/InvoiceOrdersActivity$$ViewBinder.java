/*
 * Finds the three tab buttons and the page pager of InvoiceOrdersActivity by id, stores them in
 * its fields, and nulls them again in unbind. The activity's initViews reaches bind through
 * ButterKnife.bind(this) before it builds its tab controller, which needs these fields set. A
 * missing id stops bind with an error naming the field.
 */
package com.solnorix.etc.module.charge;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class InvoiceOrdersActivity$$ViewBinder<T extends InvoiceOrdersActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_tab_unpaid, "field 'mBtnUnPaid'");
    target.mBtnUnPaid = finder.castView(view, R.id.btn_tab_unpaid, "field 'mBtnUnPaid'");
    view = finder.findRequiredView(source, R.id.btn_tab_paid, "field 'mBtnPaid'");
    target.mBtnPaid = finder.castView(view, R.id.btn_tab_paid, "field 'mBtnPaid'");
    view = finder.findRequiredView(source, R.id.btn_tab_canceled, "field 'mBtnCanceled'");
    target.mBtnCanceled = finder.castView(view, R.id.btn_tab_canceled, "field 'mBtnCanceled'");
    view = finder.findRequiredView(source, R.id.vp_order_pages, "field 'mVpOrderList'");
    target.mVpOrderList = finder.castView(view, R.id.vp_order_pages, "field 'mVpOrderList'");
  }

  @Override public void unbind(T target) {
    target.mBtnUnPaid = null;
    target.mBtnPaid = null;
    target.mBtnCanceled = null;
    target.mVpOrderList = null;
  }
}
