/*
 * Connects HomeActivity's nine view fields to the views in its layout. bind looks each one up by
 * resource id through the Finder, casts it to the field's type and stores it on the target. unbind
 * sets the same nine fields back to null. bind must run before the activity touches any of these
 * fields, and the quoted field names are the labels the Finder uses to say which view a failed
 * lookup or cast was for.
 */
package com.solnorix.etc.module.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.widget.ScrollViewPager;

public class HomeActivity$$ViewBinder<T extends com.solnorix.etc.module.common.HomeActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local View is reused for every lookup, and each result is cast and stored before the
        // next lookup overwrites it.
        View view;
        view = finder.findRequiredView(source, R.id.tv_service, "field 'mTvService'");
        target.mTvService = finder.castView(view, R.id.tv_service, "field 'mTvService'");
        view = finder.findRequiredView(source, R.id.tv_my, "field 'mTvMy'");
        target.mTvMy = finder.castView(view, R.id.tv_my, "field 'mTvMy'");
        view = finder.findRequiredView(source, R.id.tv_etc, "field 'mTvEtc'");
        target.mTvEtc = finder.castView(view, R.id.tv_etc, "field 'mTvEtc'");
        view = finder.findRequiredView(source, R.id.tv_oil, "field 'mTvOil'");
        target.mTvOil = finder.castView(view, R.id.tv_oil, "field 'mTvOil'");
        view = finder.findRequiredView(source, R.id.ll_service, "field 'mLlService'");
        target.mLlService = finder.castView(view, R.id.ll_service, "field 'mLlService'");
        view = finder.findRequiredView(source, R.id.ll_my, "field 'mLlMy'");
        target.mLlMy = finder.castView(view, R.id.ll_my, "field 'mLlMy'");
        view = finder.findRequiredView(source, R.id.ll_etc, "field 'mLlEtc'");
        target.mLlEtc = finder.castView(view, R.id.ll_etc, "field 'mLlEtc'");
        view = finder.findRequiredView(source, R.id.ll_oil, "field 'mLlOil'");
        target.mLlOil = finder.castView(view, R.id.ll_oil, "field 'mLlOil'");
        view = finder.findRequiredView(source, R.id.vp_order_pages, "field 'mVpOrderList'");
        target.mVpOrderList = finder.castView(view, R.id.vp_order_pages, "field 'mVpOrderList'");
    }

    @Override
    public void unbind(T target) {
        target.mTvService = null;
        target.mTvMy = null;
        target.mTvEtc = null;
        target.mTvOil = null;
        target.mLlService = null;
        target.mLlMy = null;
        target.mLlEtc = null;
        target.mLlOil = null;
        target.mVpOrderList = null;
    }
}
