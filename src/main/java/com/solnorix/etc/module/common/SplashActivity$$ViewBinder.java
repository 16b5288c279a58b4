/*
 * Connects SplashActivity's sign panel and agreement text fields to views in the given source, and
 * clears them again. bind looks each view up by id and casts it; unbind sets both fields back to
 * null.
 */
package com.solnorix.etc.module.common;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // without fl_sign or tv_agreement stops binding here.
    target.mFlSign = (FrameLayout) finder.castView((View) (finder.findRequiredView(source, R.id.fl_sign, "field 'mFlSign'")), R.id.fl_sign, "field 'mFlSign'");
    target.mTvAgreement = (TextView) finder.castView((View) (finder.findRequiredView(source, R.id.tv_agreement, "field 'mTvAgreement'")), R.id.tv_agreement, "field 'mTvAgreement'");
  }

  @Override
  public void unbind(T target) {
    target.mFlSign = null;
    target.mTvAgreement = null;
  }
}
