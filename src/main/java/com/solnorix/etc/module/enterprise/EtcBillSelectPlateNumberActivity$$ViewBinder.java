/*
 * Looks up the four views of the plate-selection screen by resource id, casts each to its field
 * type and stores it in the matching field of the activity; unbind clears those fields again. bind
 * must run before any of the fields are used. Each lookup is required, so a layout lacking one of
 * the ids fails at bind time, and the error carries the quoted field name.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class EtcBillSelectPlateNumberActivity$$ViewBinder<T extends com.solnorix.etc.module.enterprise.EtcBillSelectPlateNumberActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_plate_record, "field 'mPlateRecord'");
        target.mPlateRecord = (ListView) finder.castView(view, R.id.lv_plate_record, "field 'mPlateRecord'");
        view = finder.findRequiredView(source, R.id.et_search, "field 'mEtSearch'");
        target.mEtSearch = (EditText) finder.castView(view, R.id.et_search, "field 'mEtSearch'");
        view = finder.findRequiredView(source, R.id.btn_search, "field 'mBtnSearch'");
        target.mBtnSearch = (Button) finder.castView(view, R.id.btn_search, "field 'mBtnSearch'");
        view = finder.findRequiredView(source, R.id.tv_all_card_no_info, "field 'mTvAllCall'");
        target.mTvAllCall = (TextView) finder.castView(view, R.id.tv_all_card_no_info, "field 'mTvAllCall'");
    }

    @Override
    public void unbind(T target) {
        // Nulling each field drops the activity's references to its views, so none of them may be
        // touched again until bind runs.
        target.mPlateRecord = null;
        target.mEtSearch = null;
        target.mBtnSearch = null;
        target.mTvAllCall = null;
    }
}
