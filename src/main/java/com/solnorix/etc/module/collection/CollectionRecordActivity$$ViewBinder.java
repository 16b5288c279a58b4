/*
 * Binds the record list view into CollectionRecordActivity's mLvChargeRecord with a required
 * lookup, so a layout without lv_charge_record fails at bind. unbind sets the field back to null.
 */
package com.solnorix.etc.module.collection;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class CollectionRecordActivity$$ViewBinder<T extends CollectionRecordActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'");
        target.mLvChargeRecord = finder.castView(view, R.id.lv_charge_record, "field 'mLvChargeRecord'");
    }

    @Override public void unbind(final T target) {
        target.mLvChargeRecord = null;
    }
}
