/*
 * Binds mGvRegion to the gv_region grid view, failing if it is missing, and sets it back to null
 * on unbind.
 */
package com.solnorix.etc.module.charge;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class EtcRegionSelectActivity$$ViewBinder<T extends EtcRegionSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mGvRegion = finder.castView((View) finder.findRequiredView(source, R.id.gv_region, "field 'mGvRegion'"), R.id.gv_region, "field 'mGvRegion'");
  }

  @Override public void unbind(T target) {
    target.mGvRegion = null;
  }
}
