/*
 * Binds and releases the three row text views of a PlateNumberAdapter.ViewHolder. bind looks up
 * each view by id in the source and casts it into the matching holder field. unbind clears the
 * same three fields so the holder no longer refers to the row's views.
 */
package com.solnorix.etc.module.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class PlateNumberAdapter$ViewHolder$$ViewBinder<T extends PlateNumberAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent from the
        // row, so every one of these ids must exist in the layout.
        view = finder.findRequiredView(source, R.id.tv_plate_number, "field 'mTvPlateNumber'");
        target.mTvPlateNumber = finder.castView(view, R.id.tv_plate_number, "field 'mTvPlateNumber'");
        view = finder.findRequiredView(source, R.id.tv_username, "field 'mTvUsername'");
        target.mTvUsername = finder.castView(view, R.id.tv_username, "field 'mTvUsername'");
        view = finder.findRequiredView(source, R.id.tv_card_no, "field 'mTvCardNo'");
        target.mTvCardNo = finder.castView(view, R.id.tv_card_no, "field 'mTvCardNo'");
    }

    @Override
    public void unbind(T target) {
        target.mTvPlateNumber = null;
        target.mTvUsername = null;
        target.mTvCardNo = null;
    }
}
