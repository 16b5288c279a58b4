/*
 * Binds five views that InputCardNumberActivity reads to its fields: the card and plate inputs,
 * the plate keyboard view, the plate colour label and the card-number row. unbind nulls all five.
 * Each lookup is required, so a layout missing any of these ids fails at bind time rather than
 * later.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.widget.PlateNumberBoardView;

public class InputCardNumberActivity$$ViewBinder<T extends InputCardNumberActivity>
    implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mEtCardNumber = finder.castView((View) finder.findRequiredView(source, R.id.et_card_number, "field 'mEtCardNumber'"), R.id.et_card_number, "field 'mEtCardNumber'");
        // The cast target is the field's type, PlateNumberBoardView, so the view with this id must
        // be of that class.
        target.mPlateNumView = finder.castView((android.view.View) finder.findRequiredView(source, R.id.plate_num_view, "field 'mPlateNumView'"), R.id.plate_num_view, "field 'mPlateNumView'");
        target.mEtPlateNumber = finder.castView((View) finder.findRequiredView(source, R.id.et_plate_number, "field 'mEtPlateNumber'"), R.id.et_plate_number, "field 'mEtPlateNumber'");
        target.mTvPlateColor = finder.castView((View) finder.findRequiredView(source, R.id.tv_vehicle_plate_color, "field 'mTvPlateColor'"), R.id.tv_vehicle_plate_color, "field 'mTvPlateColor'");
        target.mLlCardNo = finder.castView((View) finder.findRequiredView(source, R.id.ll_card_no, "field 'mLlCardNo'"), R.id.ll_card_no, "field 'mLlCardNo'");
    }

    @Override public void unbind(T target) {
        target.mEtCardNumber = null;
        target.mPlateNumView = null;
        target.mEtPlateNumber = null;
        target.mTvPlateColor = null;
        target.mLlCardNo = null;
    }
}
