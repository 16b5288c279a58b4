/*
 * Binds the seven view fields of InvoiceMainFragment from a view hierarchy and clears them again,
 * for the ButterKnife.bind call the fragment makes. bind looks up each id in the given source and
 * casts the view to the field's declared type. unbind sets every one of those fields back to null,
 * so any use of them after unbinding needs a fresh bind.
 */
package com.solnorix.etc.module.common;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class InvoiceMainFragment$$ViewBinder<T extends com.solnorix.etc.module.common.InvoiceMainFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is a required one. The quoted field description is what ButterKnife puts in its
   * error when the id is absent from source or the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mRlPersonOpenInvoice = finder.castView((View) finder.findRequiredView(source, R.id.layout_driver_invoice, "field 'mRlPersonOpenInvoice'"), R.id.layout_driver_invoice, "field 'mRlPersonOpenInvoice'");
    target.mTvBack = finder.castView((View) finder.findRequiredView(source, R.id.tv_back, "field 'mTvBack'"), R.id.tv_back, "field 'mTvBack'");
    target.mTvInvoiceRecord = finder.castView((View) finder.findRequiredView(source, R.id.tv_invoice_record, "field 'mTvInvoiceRecord'"), R.id.tv_invoice_record, "field 'mTvInvoiceRecord'");
    target.mRlTitleManagement = finder.castView((View) finder.findRequiredView(source, R.id.layout_title_management, "field 'mRlTitleManagement'"), R.id.layout_title_management, "field 'mRlTitleManagement'");
    target.mRlApplyInvoice = finder.castView((View) finder.findRequiredView(source, R.id.layout_apply_invoice, "field 'mRlApplyInvoice'"), R.id.layout_apply_invoice, "field 'mRlApplyInvoice'");
    target.mRlInvoiceRecord = finder.castView((View) finder.findRequiredView(source, R.id.layout_invoice_record, "field 'mRlInvoiceRecord'"), R.id.layout_invoice_record, "field 'mRlInvoiceRecord'");
    target.mRlBindCard = finder.castView((View) finder.findRequiredView(source, R.id.layout_bind_card, "field 'mRlBindCard'"), R.id.layout_bind_card, "field 'mRlBindCard'");
  }

  @Override public void unbind(T target) {
    target.mRlPersonOpenInvoice = null;
    target.mTvBack = null;
    target.mTvInvoiceRecord = null;
    target.mRlTitleManagement = null;
    target.mRlApplyInvoice = null;
    target.mRlInvoiceRecord = null;
    target.mRlBindCard = null;
  }
}
