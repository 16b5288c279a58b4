/*
 * Wires a RewriteCardActivity to its layout. bind looks up seven required views by id (balance,
 * card owner, plate number, card number, money input, submit button and a horizontal flow chart),
 * casts each to its field's type and assigns it. The submit button also gets a debouncing click
 * listener that calls clickSubmitButton, so rapid repeated taps do not each trigger it. unbind
 * clears all seven fields but leaves the click listener on the button.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.HorizontalFlowChartView;

public class RewriteCardActivity$$ViewBinder<T extends com.solnorix.etc.module.charge.RewriteCardActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_balance, "field 'mTvBalance'");
        target.mTvBalance = finder.castView(view, R.id.tv_balance, "field 'mTvBalance'");
        view = finder.findRequiredView(source, R.id.tv_card_owner, "field 'mTvCardOwner'");
        target.mTvCardOwner = finder.castView(view, R.id.tv_card_owner, "field 'mTvCardOwner'");
        view = finder.findRequiredView(source, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
        target.mTvVehiclePlateNumber = finder.castView(view, R.id.tv_vehicle_plate_number, "field 'mTvVehiclePlateNumber'");
        view = finder.findRequiredView(source, R.id.tv_card_number, "field 'mTvCardNumber'");
        target.mTvCardNumber = finder.castView(view, R.id.tv_card_number, "field 'mTvCardNumber'");
        view = finder.findRequiredView(source, R.id.et_money, "field 'mEtMoney'");
        target.mEtMoney = finder.castView(view, R.id.et_money, "field 'mEtMoney'");
        // One lookup serves both the field and the click listener, so the description names both
        // uses for the failure message.
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'clickSubmitButton'");
        target.mBtnSubmit = finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSubmitButton();
            }
        });
        view = finder.findRequiredView(source, R.id.flow_view, "field 'mFlowView'");
        target.mFlowView = finder.castView(view, R.id.flow_view, "field 'mFlowView'");
    }

    @Override
    public void unbind(T target) {
        target.mTvBalance = null;
        target.mTvCardOwner = null;
        target.mTvVehiclePlateNumber = null;
        target.mTvCardNumber = null;
        target.mEtMoney = null;
        target.mBtnSubmit = null;
        target.mFlowView = null;
    }
}
