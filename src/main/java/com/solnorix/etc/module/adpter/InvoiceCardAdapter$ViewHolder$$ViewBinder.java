/*
 * Finds the four views that InvoiceCardAdapter.ViewHolder uses in a row view and assigns them to
 * its fields, and unbind sets each back to null.
 */
package com.solnorix.etc.module.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class InvoiceCardAdapter$ViewHolder$$ViewBinder<T extends InvoiceCardAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup throws through ButterKnife when the id is missing from source or the view can't be
   * cast to TextView. Note that tv_label_contact feeds the field named mTvToLabelContact.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    target.mTvPlateNumber = finder.castView(view, R.id.tv_plate_number, "field 'mTvPlateNumber'");
    view = finder.findRequiredView(source, R.id.tv_card_no, "field 'mTvCardNo'");
    target.mTvCardNo = finder.castView(view, R.id.tv_card_no, "field 'mTvCardNo'");
    view = finder.findRequiredView(source, R.id.tv_contact_content, "field 'mTvContactContent'");
    target.mTvContactContent = finder.castView(view, R.id.tv_contact_content, "field 'mTvContactContent'");
    view = finder.findRequiredView(source, R.id.tv_label_contact, "field 'mTvToLabelContact'");
    target.mTvToLabelContact = finder.castView(view, R.id.tv_label_contact, "field 'mTvToLabelContact'");
  }

  @Override public void unbind(T target) {
    target.mTvPlateNumber = null;
    target.mTvCardNo = null;
    target.mTvContactContent = null;
    target.mTvToLabelContact = null;
  }
}
