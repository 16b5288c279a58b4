/*
 * Binds UnlockCardActivity's required btn_conform_unlock_old view so that a click calls
 * changeUnlockOldMethod through a listener that debounces repeated clicks; unbind does nothing.
 */
package com.solnorix.etc.module.common;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvonix.enterprise.R;

public class UnlockCardActivity$$ViewBinder<T extends UnlockCardActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_conform_unlock_old, "method 'changeUnlockOldMethod'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeUnlockOldMethod();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
