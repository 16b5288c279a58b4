/*
 * Assigns the four views of an InvoiceTitleAdapter.ViewHolder from a row view, and unbind sets
 * them back to null.
 */
package com.solnorix.etc.module.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class InvoiceTitleAdapter$ViewHolder$$ViewBinder<T extends InvoiceTitleAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * ButterKnife throws with the quoted field name when an id is absent from source or its view
   * can't be cast to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_status, "field 'mIvStatus'");
    target.mIvStatus = finder.castView(view, R.id.iv_status, "field 'mIvStatus'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
    target.mIvMore = finder.castView(view, R.id.iv_more, "field 'mIvMore'");
    // The tv_title id comes from com.solnorix.commons.R rather than the app's R, so the row layout
    // must contain the view carrying that library's id.
    view = finder.findRequiredView(source, com.solnorix.commons.R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, com.solnorix.commons.R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_card_no, "field 'mTvNumber'");
    target.mTvNumber = finder.castView(view, R.id.tv_card_no, "field 'mTvNumber'");
  }

  @Override public void unbind(T target) {
    target.mIvStatus = null;
    target.mIvMore = null;
    target.mTvTitle = null;
    target.mTvNumber = null;
  }
}
