/*
 * Binds eight views of the invoice screen into the activity's fields and releases them again. bind
 * finds each id through the finder, which fails with the quoted field name when the id is missing,
 * and casts the view to the field's type. The tab buttons, the pager, the tip text, the two title
 * rows, the missing-title overlay and the old-title text therefore all come from the same content
 * view. unbind sets every one of those fields back to null.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.widget.ScrollViewPager;

public class NewCompanyOpenInvoiceActivity$$ViewBinder<T extends NewCompanyOpenInvoiceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The activity calls ButterKnife.bind(this) in initViews, which arrives here with the activity
   * itself as source, so every id must be present in the content view by then.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_tab_one, "field 'mBtnTabOne'");
    target.mBtnTabOne = finder.castView(view, R.id.btn_tab_one, "field 'mBtnTabOne'");
    view = finder.findRequiredView(source, R.id.btn_tab_two, "field 'mBtnTabTwo'");
    target.mBtnTabTwo = finder.castView(view, R.id.btn_tab_two, "field 'mBtnTabTwo'");
    view = finder.findRequiredView(source, R.id.vp_message_pages, "field 'mVpMessages'");
    target.mVpMessages = finder.castView(view, R.id.vp_message_pages, "field 'mVpMessages'");
    view = finder.findRequiredView(source, R.id.tv_open_tip, "field 'mTvOpenTip'");
    target.mTvOpenTip = finder.castView(view, R.id.tv_open_tip, "field 'mTvOpenTip'");
    view = finder.findRequiredView(source, R.id.ll_invoice_title, "field 'mLlInvoiceTitle'");
    target.mLlInvoiceTitle = finder.castView(view, R.id.ll_invoice_title, "field 'mLlInvoiceTitle'");
    view = finder.findRequiredView(source, R.id.ll_invoice, "field 'mLlInvoice'");
    target.mLlInvoice = finder.castView(view, R.id.ll_invoice, "field 'mLlInvoice'");
    view = finder.findRequiredView(source, R.id.fl_title_null, "field 'mFlTitleNull'");
    target.mFlTitleNull = finder.castView(view, R.id.fl_title_null, "field 'mFlTitleNull'");
    view = finder.findRequiredView(source, R.id.tv_old_title, "field 'mTvOldTitle'");
    target.mTvOldTitle = finder.castView(view, R.id.tv_old_title, "field 'mTvOldTitle'");
  }

  @Override public void unbind(T target) {
    target.mBtnTabOne = null;
    target.mBtnTabTwo = null;
    target.mVpMessages = null;
    target.mTvOpenTip = null;
    target.mLlInvoiceTitle = null;
    target.mLlInvoice = null;
    target.mFlTitleNull = null;
    target.mTvOldTitle = null;
  }
}
