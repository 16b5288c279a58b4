/*
 * Finds the bank ListView by id for EtcBankSelectActivity, failing with the quoted field name if
 * the layout lacks it. unbind clears the field again.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class EtcBankSelectActivity$$ViewBinder<T extends com.solnorix.etc.module.charge.EtcBankSelectActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_bank, "field 'mLvBank'");
        target.mLvBank = finder.castView(view, R.id.lv_bank, "field 'mLvBank'");
    }

    @Override
    public void unbind(final T target) {
        target.mLvBank = null;
    }
}
