/*
 * Finds the view with id lv_charge_record in the source, casts it to SwipeMenuListView and stores
 * it in the activity's mLvChargeRecord on bind. On unbind it sets that field back to null.
 */
package com.solnorix.etc.module.cargo;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

/**
 * ButterKnife
 */
public class CargoListActivity$$ViewBinder<T extends CargoListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'");
        target.mLvChargeRecord = (SwipeMenuListView) finder.castView(view, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    }

    @Override
    public void unbind(T target) {
        target.mLvChargeRecord = null;
    }
}
