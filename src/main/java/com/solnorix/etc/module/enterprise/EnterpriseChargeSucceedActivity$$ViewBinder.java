/*
 * Connects the done button of the charge-success screen to btnDoneOnClick through a
 * DebouncingOnClickListener, which drops clicks that arrive right after one already handled.
 * unbind is empty because no view fields are kept on the target.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvonix.enterprise.R;

public class EnterpriseChargeSucceedActivity$$ViewBinder<T extends EnterpriseChargeSucceedActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_done, "method 'btnDoneOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnDoneOnClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
