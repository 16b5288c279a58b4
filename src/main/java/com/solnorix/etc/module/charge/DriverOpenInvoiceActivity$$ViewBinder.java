/*
 * Looks up the two tab buttons and the paging view by id and stores them in
 * DriverOpenInvoiceActivity's fields; unbind sets all three back to null. bind has to run before
 * the activity reads these fields.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.widget.ScrollViewPager;

public class DriverOpenInvoiceActivity$$ViewBinder<T extends com.solnorix.etc.module.charge.DriverOpenInvoiceActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the field, if the layout lacks this id.
        view = finder.findRequiredView(source, R.id.btn_tab_one, "field 'mBtnTabOne'");
        target.mBtnTabOne = finder.castView(view, R.id.btn_tab_one, "field 'mBtnTabOne'");
        view = finder.findRequiredView(source, R.id.btn_tab_two, "field 'mBtnTabTwo'");
        target.mBtnTabTwo = finder.castView(view, R.id.btn_tab_two, "field 'mBtnTabTwo'");
        view = finder.findRequiredView(source, R.id.vp_message_pages, "field 'mVpMessages'");
        target.mVpMessages = finder.castView(view, R.id.vp_message_pages, "field 'mVpMessages'");
    }

    @Override
    public void unbind(final T target) {
        // After this, the activity's null checks skip the cleared views.
        target.mBtnTabOne = null;
        target.mBtnTabTwo = null;
        target.mVpMessages = null;
    }
}
