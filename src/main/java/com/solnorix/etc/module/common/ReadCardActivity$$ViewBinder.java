/*
 * Attaches ReadCardActivity's flow chart and read button: bind looks up both views by id and casts
 * them into the target's fields, and a tap on the button calls changeReadMethod; unbind clears
 * both fields.
 */
package com.solnorix.etc.module.common;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.common.wiget.HorizontalFlowChartView;

public class ReadCardActivity$$ViewBinder<T extends ReadCardActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mFlowView = (HorizontalFlowChartView) finder.castView((View) finder.findRequiredView(source, R.id.flow_view, "field 'mFlowView'"), R.id.flow_view, "field 'mFlowView'");
        // The button's single lookup feeds both the field and the click listener; a missing view
        // or a wrong type fails here, with the quoted description in the message.
        View view = (View) finder.findRequiredView(source, R.id.btn_conform_read, "field 'mBtnRead' and method 'changeReadMethod'");
        target.mBtnRead = (FlatButton) finder.castView(view, R.id.btn_conform_read, "field 'mBtnRead'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeReadMethod();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mFlowView = null;
        target.mBtnRead = null;
    }
}
