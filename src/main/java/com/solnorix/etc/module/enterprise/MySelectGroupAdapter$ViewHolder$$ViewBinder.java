/*
 * Looks up the required tv_text view in the row and assigns it, cast to TextView, to the holder's
 * mTvValue; unbind sets that field back to null.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class MySelectGroupAdapter$ViewHolder$$ViewBinder<T extends MySelectGroupAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_text, "field 'mTvValue'");
    target.mTvValue = (TextView) finder.castView(view, R.id.tv_text, "field 'mTvValue'");
  }

  @Override public void unbind(T target) {
    target.mTvValue = null;
  }
}
