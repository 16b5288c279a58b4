/*
 * Wires the four views a LockDevicesActivity uses: bind looks up each required view by id in the
 * source, casts it to the field's declared type and stores it on the target, and unbind clears the
 * same fields. A view missing from the layout makes findRequiredView fail with the quoted text
 * naming the field.
 */
package com.solnorix.etc.module.common;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;

public class LockDevicesActivity$$ViewBinder<T extends LockDevicesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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
   * Nulls exactly the four fields bind assigned, so the target holds no views until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.mTvUploadExceptionResult = null;
    target.mTvServerHint = null;
    target.mBtnExitApp = null;
    target.mTvExceptionMessage = null;
  }
}
