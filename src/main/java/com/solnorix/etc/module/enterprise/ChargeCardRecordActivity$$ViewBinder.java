/*
 * Connects ChargeCardRecordActivity's record list and search box fields to views in its content,
 * resolving both by id in bind and clearing both in unbind.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.swipemenulistview.SwipeMenuListView;

public class ChargeCardRecordActivity$$ViewBinder<T extends ChargeCardRecordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description if the layout has no such id,
        // and castView returns the view as the field's type.
        target.mLvChargeRecord = finder.castView((View) finder.findRequiredView(source, R.id.lv_charge_record, "field 'mLvChargeRecord'"), R.id.lv_charge_record, "field 'mLvChargeRecord'");
        target.mEtSearch = finder.castView((View) finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'"), R.id.et_search, "field 'mEtSearch'");
    }

    @Override
    public void unbind(T target) {
        target.mLvChargeRecord = null;
        target.mEtSearch = null;
    }
}
