/*
 * Connects FindPassWordActivity's two password fields and its submit button to their views by id,
 * and nulls them on unbind.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class FindPassWordActivity$$ViewBinder<T extends FindPassWordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView gets each view by id and castView turns it into the field's type, EditText or
   * TextView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassWord'");
    target.mEtPassWord = finder.castView(view, R.id.et_password, "field 'mEtPassWord'");
    view = finder.findRequiredView(source, R.id.et_password_retry, "field 'mEtPassWordRetry'");
    target.mEtPassWordRetry = finder.castView(view, R.id.et_password_retry, "field 'mEtPassWordRetry'");
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit'");
    target.mTvSubmit = finder.castView(view, R.id.tv_submit, "field 'mTvSubmit'");
  }

  @Override public void unbind(T target) {
    target.mEtPassWord = null;
    target.mEtPassWordRetry = null;
    target.mTvSubmit = null;
  }
}
