/*
 * Wires a BatchRechargeSelectAdapter row holder to the views of its inflated row: bind fills the
 * four view fields and unbind empties them again.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class BatchRechargeSelectAdapter$ViewHolder$$ViewBinder<T extends BatchRechargeSelectAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup goes through findRequiredView, so a row layout lacking one of these ids
        // fails here with the quoted field name instead of leaving a null field.
        target.mTvOtherInfo = finder.castView((View) finder.findRequiredView(source, R.id.tv_other_info, "field 'mTvOtherInfo'"), R.id.tv_other_info, "field 'mTvOtherInfo'");
        target.mTvCardNo = finder.castView((View) finder.findRequiredView(source, R.id.tv_card_no, "field 'mTvCardNo'"), R.id.tv_card_no, "field 'mTvCardNo'");
        target.mTvSelect = finder.castView((View) finder.findRequiredView(source, R.id.tv_select, "field 'mTvSelect'"), R.id.tv_select, "field 'mTvSelect'");
        target.mLlItem = finder.castView((View) finder.findRequiredView(source, R.id.ll_item, "field 'mLlItem'"), R.id.ll_item, "field 'mLlItem'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields lets the holder drop its references to the row's views.
        target.mTvOtherInfo = null;
        target.mTvCardNo = null;
        target.mTvSelect = null;
        target.mLlItem = null;
    }
}
