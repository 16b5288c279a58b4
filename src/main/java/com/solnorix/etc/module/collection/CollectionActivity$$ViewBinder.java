/*
 * Binds the four widgets that CollectionActivity uses (amount input, fee label, remark input and
 * collection button) into the activity's fields, and clears them again on unbind. Each lookup is
 * required, so a layout missing one of these ids fails during bind instead of leaving a field
 * null.
 */
package com.solnorix.etc.module.collection;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class CollectionActivity$$ViewBinder<T extends CollectionActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_money, "field 'mEtMoney'");
        target.mEtMoney = finder.castView(view, R.id.et_money, "field 'mEtMoney'");
        view = finder.findRequiredView(source, R.id.tv_fee, "field 'mTvFee'");
        target.mTvFee = finder.castView(view, R.id.tv_fee, "field 'mTvFee'");
        view = finder.findRequiredView(source, R.id.et_mark, "field 'mEtMark'");
        target.mEtMark = finder.castView(view, R.id.et_mark, "field 'mEtMark'");
        view = finder.findRequiredView(source, R.id.btn_collection, "field 'mBtnCollection'");
        target.mBtnCollection = finder.castView(view, R.id.btn_collection, "field 'mBtnCollection'");
    }

    /**
     * Nulls every field set in bind so the target stops holding references to its views.
     */
    @Override public void unbind(final T target) {
        target.mEtMoney = null;
        target.mTvFee = null;
        target.mEtMark = null;
        target.mBtnCollection = null;
    }
}
