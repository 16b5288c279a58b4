/*
 * Wires an OperationTipActivity to its layout. bind finds the required tip image by id, stores it
 * in mImgTip and attaches a debouncing click listener to the OK button that calls okButtonClicked;
 * unbind clears the image field.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvonix.enterprise.R;

public class OperationTipActivity$$ViewBinder<T extends com.solnorix.etc.module.charge.OperationTipActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_tip, "field 'mImgTip'");
        target.mImgTip = finder.castView(view, R.id.img_tip, "field 'mImgTip'");
        // The OK button is looked up only to attach the listener and is not kept in a field.
        view = finder.findRequiredView(source, R.id.btn_ok, "method 'okButtonClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.okButtonClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mImgTip = null;
    }
}
