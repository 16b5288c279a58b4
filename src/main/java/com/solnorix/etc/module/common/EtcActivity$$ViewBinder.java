/*
 * Binds the seven EtcActivity views by id onto its fields and clears them again. The tab label and
 * container fields are filled in bind, and unbind resets every one of them to null so the activity
 * keeps no references to its views.
 */
package com.solnorix.etc.module.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.widget.ScrollViewPager;

public class EtcActivity$$ViewBinder<T extends EtcActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView makes each id mandatory; if the layout lacks it, ButterKnife raises an
        // error that quotes the field description instead of leaving the field null.
        target.mTvRecharge = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_recharge, "field 'mTvRecharge'"), R.id.tv_recharge, "field 'mTvRecharge'");
        target.mTvQuery = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_query, "field 'mTvQuery'"), R.id.tv_query, "field 'mTvQuery'");
        target.mTvInvoice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_invoice, "field 'mTvInvoice'"), R.id.tv_invoice, "field 'mTvInvoice'");
        target.mLlRecharge = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_recharge, "field 'mLlRecharge'"), R.id.ll_recharge, "field 'mLlRecharge'");
        target.mLlQuery = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_query, "field 'mLlQuery'"), R.id.ll_query, "field 'mLlQuery'");
        target.mLlInvoice = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_invoice, "field 'mLlInvoice'"), R.id.ll_invoice, "field 'mLlInvoice'");
        target.mVpOrderList = (ScrollViewPager) finder.castView((View) finder.findRequiredView(source, R.id.vp_order_pages, "field 'mVpOrderList'"), R.id.vp_order_pages, "field 'mVpOrderList'");
    }

    @Override
    public void unbind(T target) {
        // Setting the fields back to null lets the views be released after unbind, so the
        // activity's null checks must expect this state.
        target.mTvRecharge = null;
        target.mTvQuery = null;
        target.mTvInvoice = null;
        target.mLlRecharge = null;
        target.mLlQuery = null;
        target.mLlInvoice = null;
        target.mVpOrderList = null;
    }
}
