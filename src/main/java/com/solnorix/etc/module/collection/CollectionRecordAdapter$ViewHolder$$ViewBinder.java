/*
 * Binds the six text views of one collection record row (order id, state, time, amount, remark and
 * remark label) into a CollectionRecordAdapter.ViewHolder. The lookups are required, so a row
 * layout without any of these ids fails at bind. unbind nulls the same six fields so the holder no
 * longer points at the row's views.
 */
package com.solnorix.etc.module.collection;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class CollectionRecordAdapter$ViewHolder$$ViewBinder<T extends CollectionRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_order_id, "field 'mTvOrderId'");
        target.mTvOrderId = finder.castView(view, R.id.tv_order_id, "field 'mTvOrderId'");
        view = finder.findRequiredView(source, R.id.tv_state, "field 'mTvState'");
        target.mTvState = finder.castView(view, R.id.tv_state, "field 'mTvState'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
        target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
        view = finder.findRequiredView(source, R.id.tv_amount, "field 'mTvAmount'");
        target.mTvAmount = finder.castView(view, R.id.tv_amount, "field 'mTvAmount'");
        view = finder.findRequiredView(source, R.id.tv_remark, "field 'mTvRemark'");
        target.mTvRemark = finder.castView(view, R.id.tv_remark, "field 'mTvRemark'");
        view = finder.findRequiredView(source, R.id.tv_remark_tip, "field 'mTvRemarkTip'");
        target.mTvRemarkTip = finder.castView(view, R.id.tv_remark_tip, "field 'mTvRemarkTip'");
    }

    @Override public void unbind(final T target) {
        target.mTvOrderId = null;
        target.mTvState = null;
        target.mTvTime = null;
        target.mTvAmount = null;
        target.mTvRemark = null;
        target.mTvRemarkTip = null;
    }
}
