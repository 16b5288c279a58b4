/*
 * Finds the plate and amount text views by id and stores them in DriverOrderSuccessActivity's
 * fields. unbind clears both so the activity no longer holds them.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class DriverOrderSuccessActivity$$ViewBinder<T extends com.solnorix.etc.module.charge.DriverOrderSuccessActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id makes findRequiredView fail with the quoted field name.
        view = finder.findRequiredView(source, R.id.tv_plate, "field 'mTvPlate'");
        target.mTvPlate = finder.castView(view, R.id.tv_plate, "field 'mTvPlate'");
        view = finder.findRequiredView(source, R.id.tv_money, "field 'mTvMoney'");
        target.mTvMoney = finder.castView(view, R.id.tv_money, "field 'mTvMoney'");
    }

    @Override
    public void unbind(final T target) {
        target.mTvPlate = null;
        target.mTvMoney = null;
    }
}
