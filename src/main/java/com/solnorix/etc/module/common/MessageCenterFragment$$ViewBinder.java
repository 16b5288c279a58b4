/*
 * Connects a MessageCenterFragment to its layout: bind looks up eight required views by id, casts
 * each to its field's type and stores it, and also gives the back text view a click listener that
 * calls onLeftBackClick. unbind sets the same eight fields to null. A view missing from the layout
 * makes the lookup fail with a message naming the field, and for the back view also the method.
 */
package com.solnorix.etc.module.common;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.widget.ScrollViewPager;

public class MessageCenterFragment$$ViewBinder<T extends MessageCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_msg_back, "field 'mTvMsgBack' and method 'onLeftBackClick'");
    target.mTvMsgBack = finder.castView(view, R.id.tv_msg_back, "field 'mTvMsgBack'");
    // DebouncingOnClickListener ignores further clicks until the main thread has run its posted
    // reset, so a quick double tap on back calls onLeftBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLeftBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sys_notice, "field 'mTvSysNotice'");
    target.mTvSysNotice = finder.castView(view, R.id.tv_sys_notice, "field 'mTvSysNotice'");
    view = finder.findRequiredView(source, R.id.rl_sys_notice, "field 'mRlSysNotice'");
    target.mRlSysNotice = finder.castView(view, R.id.rl_sys_notice, "field 'mRlSysNotice'");
    view = finder.findRequiredView(source, R.id.tv_sys_red, "field 'mTvSysRed'");
    target.mTvSysRed = finder.castView(view, R.id.tv_sys_red, "field 'mTvSysRed'");
    view = finder.findRequiredView(source, R.id.tv_car_notice, "field 'mTvCarNotice'");
    target.mTvCarNotice = finder.castView(view, R.id.tv_car_notice, "field 'mTvCarNotice'");
    view = finder.findRequiredView(source, R.id.rl_car_notice, "field 'mRlCarNotice'");
    target.mRlCarNotice = finder.castView(view, R.id.rl_car_notice, "field 'mRlCarNotice'");
    view = finder.findRequiredView(source, R.id.tv_car_red, "field 'mTvCarRed'");
    target.mTvCarRed = finder.castView(view, R.id.tv_car_red, "field 'mTvCarRed'");
    view = finder.findRequiredView(source, R.id.vp_message_pages, "field 'mVpMessages'");
    target.mVpMessages = finder.castView(view, R.id.vp_message_pages, "field 'mVpMessages'");
  }

  /**
   * The click listener set in bind stays on the back view; only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.mTvMsgBack = null;
    target.mTvSysNotice = null;
    target.mRlSysNotice = null;
    target.mTvSysRed = null;
    target.mTvCarNotice = null;
    target.mRlCarNotice = null;
    target.mTvCarRed = null;
    target.mVpMessages = null;
  }
}
