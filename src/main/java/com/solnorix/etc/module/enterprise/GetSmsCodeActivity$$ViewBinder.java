/*
 * Binds the seven views of GetSmsCodeActivity's layout to its package-visible fields and clears
 * them again. bind looks up each id through ButterKnife's Finder and casts the view to the field's
 * type. Every lookup is required, so a layout lacking any of these ids fails at bind time rather
 * than on first use. unbind sets all seven fields back to null.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class GetSmsCodeActivity$$ViewBinder<T extends GetSmsCodeActivity>
    implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mLlPhone = finder.castView((View) finder.findRequiredView(source, R.id.ll_phone, "field 'mLlPhone'"), R.id.ll_phone, "field 'mLlPhone'");
        target.mEtPhone = finder.castView((View) finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'"), R.id.et_phone, "field 'mEtPhone'");
        target.mLlCode = finder.castView((View) finder.findRequiredView(source, R.id.ll_code, "field 'mLlCode'"), R.id.ll_code, "field 'mLlCode'");
        target.mEtCode = finder.castView((View) finder.findRequiredView(source, R.id.et_code, "field 'mEtCode'"), R.id.et_code, "field 'mEtCode'");
        target.mTvCodeTip = finder.castView((View) finder.findRequiredView(source, R.id.tv_code_tip, "field 'mTvCodeTip'"), R.id.tv_code_tip, "field 'mTvCodeTip'");
        target.mTvGetCode = finder.castView((View) finder.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode'"), R.id.tv_get_code, "field 'mTvGetCode'");
        target.mTvSubmit = finder.castView((View) finder.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit'"), R.id.tv_submit, "field 'mTvSubmit'");
    }

    /**
     * Only the field references are cleared. The activity guards several of these fields with null
     * checks, which matter once this has run.
     */
    @Override public void unbind(T target) {
        target.mLlPhone = null;
        target.mEtPhone = null;
        target.mLlCode = null;
        target.mEtCode = null;
        target.mTvCodeTip = null;
        target.mTvGetCode = null;
        target.mTvSubmit = null;
    }
}
