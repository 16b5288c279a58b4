/*
 * Butter Knife binder for LockDevicesActivity: bind looks up four views by id in the given source
 * and casts each into the matching target field, and unbind sets those same four fields back to
 * null. Because every lookup uses findRequiredView, a layout lacking any of these ids makes bind
 * fail instead of leaving a field null, and the quoted field names appear in that failure message.
 */
package com.solnorix.etc.module;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.zalvonix.enterprise.R;

// Generated code from Butter Knife. Do not modify!
public class LockDevicesActivity$$ViewBinder<T extends com.solnorix.etc.module.LockDevicesActivity> implements ViewBinder<T> {
  /**
   * Each lookup is followed by a cast into the field's declared type, so an id pointing at a view
   * of the wrong class also fails here.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_upload_exception_result, "field 'mTvUploadExceptionResult'");
    target.mTvUploadExceptionResult = finder.castView(view, R.id.tv_upload_exception_result, "field 'mTvUploadExceptionResult'");
    view = finder.findRequiredView(source, R.id.tv_server_hint, "field 'mTvServerHint'");
    target.mTvServerHint = finder.castView(view, R.id.tv_server_hint, "field 'mTvServerHint'");
    view = finder.findRequiredView(source, R.id.btn_exit_app, "field 'mBtnExitApp'");
    target.mBtnExitApp = finder.castView(view, R.id.btn_exit_app, "field 'mBtnExitApp'");
    view = finder.findRequiredView(source, R.id.tv_exception_message, "field 'mTvExceptionMessage'");
    target.mTvExceptionMessage = finder.castView(view, R.id.tv_exception_message, "field 'mTvExceptionMessage'");
  }

  /**
   * Nulls exactly the fields that bind set, so the activity holds no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mTvUploadExceptionResult = null;
    target.mTvServerHint = null;
    target.mBtnExitApp = null;
    target.mTvExceptionMessage = null;
  }
}
