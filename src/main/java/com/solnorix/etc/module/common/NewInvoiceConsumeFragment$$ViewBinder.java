/*
 * Connects the fragment's view fields to the inflated layout. bind looks up each required view in
 * the given source by its resource id and casts it into the matching field of the target. unbind
 * sets those same fields back to null. ButterKnife.bind(this, rootView) in the fragment is what
 * runs bind, so the layout must contain every id listed here.
 */
package com.solnorix.etc.module.common;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.swipemenulistview.SwipeMenuListView;

/**
 * The type parameter lets the binder fill the fragment or any subclass of it, because it only
 * writes fields declared on NewInvoiceConsumeFragment.
 */
public class NewInvoiceConsumeFragment$$ViewBinder<T extends NewInvoiceConsumeFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * findRequiredView fails when an id is absent from the source, and the quoted "field '...'"
     * text names the field in that failure. castView converts each view to its field's declared
     * type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'");
        target.mLvChargeRecord = finder.castView(view, R.id.lv_charge_record, "field 'mLvChargeRecord'");
        // The tv_checkout view is cast to a Button and lv_no_data to a LinearLayout, so each
        // view's type in the layout must match its field or the cast fails.
        view = finder.findRequiredView(source, R.id.tv_checkout, "field 'mBtnCheckout'");
        target.mBtnCheckout = finder.castView(view, R.id.tv_checkout, "field 'mBtnCheckout'");
        view = finder.findRequiredView(source, R.id.tv_invoice_amount, "field 'mTvInvoiceAmount'");
        target.mTvInvoiceAmount = finder.castView(view, R.id.tv_invoice_amount, "field 'mTvInvoiceAmount'");
        view = finder.findRequiredView(source, R.id.btn_done_open, "field 'mBtnDoneOpen'");
        target.mBtnDoneOpen = finder.castView(view, R.id.btn_done_open, "field 'mBtnDoneOpen'");
        view = finder.findRequiredView(source, R.id.lv_no_data, "field 'mLlNoData'");
        target.mLlNoData = finder.castView(view, R.id.lv_no_data, "field 'mLlNoData'");
        view = finder.findRequiredView(source, R.id.tv_wait_num, "field 'mTvWaitNum'");
        target.mTvWaitNum = finder.castView(view, R.id.tv_wait_num, "field 'mTvWaitNum'");
        view = finder.findRequiredView(source, R.id.ll_status, "field 'mLlStatus'");
        target.mLlStatus = finder.castView(view, R.id.ll_status, "field 'mLlStatus'");
        view = finder.findRequiredView(source, R.id.tv_label_two, "field 'mTvLabelTwo'");
        target.mTvLabelTwo = finder.castView(view, R.id.tv_label_two, "field 'mTvLabelTwo'");
        view = finder.findRequiredView(source, R.id.tv_label_three, "field 'mTvLabelThree'");
        target.mTvLabelThree = finder.castView(view, R.id.tv_label_three, "field 'mTvLabelThree'");
        view = finder.findRequiredView(source, R.id.tv_month, "field 'mTvMonth'");
        target.mTvMonth = finder.castView(view, R.id.tv_month, "field 'mTvMonth'");
        view = finder.findRequiredView(source, R.id.tv_checkout_tip, "field 'mTvCheckTip'");
        target.mTvCheckTip = finder.castView(view, R.id.tv_checkout_tip, "field 'mTvCheckTip'");
    }

    /**
     * Clears every field assigned in bind, so the fragment holds no view references afterwards;
     * code that touches these fields after this point sees null.
     */
    @Override
    public void unbind(T target) {
        target.mLvChargeRecord = null;
        target.mBtnCheckout = null;
        target.mTvInvoiceAmount = null;
        target.mBtnDoneOpen = null;
        target.mLlNoData = null;
        target.mTvWaitNum = null;
        target.mLlStatus = null;
        target.mTvLabelTwo = null;
        target.mTvLabelThree = null;
        target.mTvMonth = null;
        target.mTvCheckTip = null;
    }
}
