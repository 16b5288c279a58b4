/*
 * Fills and clears the four view fields of a ChargeCardRecordAdapter row holder: bind resolves the
 * four text views from the inflated row by id, and unbind sets them back to null.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class ChargeCardRecordAdapter$ViewHolder$$ViewBinder<T extends ChargeCardRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A missing id makes findRequiredView fail with the quoted field description, so a layout
        // change that drops one of these views shows up at bind time.
        target.mTvVehiclePlateNumber = finder.castView((View) finder.findRequiredView(source, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'"), R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
        target.mTvCardOwner = finder.castView((View) finder.findRequiredView(source, R.id.tv_card_owner, "field 'mTvCardOwner'"), R.id.tv_card_owner, "field 'mTvCardOwner'");
        target.mTvCardNumber = finder.castView((View) finder.findRequiredView(source, R.id.tv_card_number, "field 'mTvCardNumber'"), R.id.tv_card_number, "field 'mTvCardNumber'");
        target.mTvCharge = finder.castView((View) finder.findRequiredView(source, R.id.tv_charge, "field 'mTvCharge'"), R.id.tv_charge, "field 'mTvCharge'");
    }

    @Override
    public void unbind(T target) {
        target.mTvVehiclePlateNumber = null;
        target.mTvCardOwner = null;
        target.mTvCardNumber = null;
        target.mTvCharge = null;
    }
}
