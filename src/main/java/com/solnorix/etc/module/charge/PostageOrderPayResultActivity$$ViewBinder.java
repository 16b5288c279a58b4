/*
 * Wires a PostageOrderPayResultActivity to its layout by looking up six required views by id,
 * casting each to its field's type and assigning it. The six are the result icon, the result
 * title, the description text, the failure button row and its two buttons. No click listeners are
 * attached here; the activity sets the button listeners itself. unbind sets each of the six fields
 * back to null so the activity no longer holds the views.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class PostageOrderPayResultActivity$$ViewBinder<T extends com.solnorix.etc.module.charge.PostageOrderPayResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name describes the missing view if a lookup fails.
        view = finder.findRequiredView(source, R.id.iv_pay_result, "field 'mIvPayResult'");
        target.mIvPayResult = finder.castView(view, R.id.iv_pay_result, "field 'mIvPayResult'");
        view = finder.findRequiredView(source, R.id.tv_pay_result, "field 'mTvPayResult'");
        target.mTvPayResult = finder.castView(view, R.id.tv_pay_result, "field 'mTvPayResult'");
        view = finder.findRequiredView(source, R.id.tv_pay_result_desc, "field 'mTvPayResultDesc'");
        target.mTvPayResultDesc = finder.castView(view, R.id.tv_pay_result_desc, "field 'mTvPayResultDesc'");
        view = finder.findRequiredView(source, R.id.ll_failed_buttons, "field 'mLlFailButtons'");
        target.mLlFailButtons = finder.castView(view, R.id.ll_failed_buttons, "field 'mLlFailButtons'");
        view = finder.findRequiredView(source, R.id.btn_failed_repay, "field 'mBtnRepay'");
        target.mBtnRepay = finder.castView(view, R.id.btn_failed_repay, "field 'mBtnRepay'");
        view = finder.findRequiredView(source, R.id.btn_failed_repay_later, "field 'mBtnRepayLater'");
        target.mBtnRepayLater = finder.castView(view, R.id.btn_failed_repay_later, "field 'mBtnRepayLater'");
    }

    @Override
    public void unbind(T target) {
        target.mIvPayResult = null;
        target.mTvPayResult = null;
        target.mTvPayResultDesc = null;
        target.mLlFailButtons = null;
        target.mBtnRepay = null;
        target.mBtnRepayLater = null;
    }
}
