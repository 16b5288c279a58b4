/*
 * Binds the six TextView fields of AccountInfoActivity to their views in bind and clears them in
 * unbind. Each field is fetched with findRequiredView, whose description string names the field in
 * the error raised when the view is absent, and is then cast to the field's type. The layout must
 * therefore contain every one of these ids before bind runs.
 */
package com.solnorix.etc.module.common;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class AccountInfoActivity$$ViewBinder<T extends AccountInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_login_name, "field 'mTvLoginName'");
    target.mTvLoginName = finder.castView(view, R.id.tv_login_name, "field 'mTvLoginName'");
    view = finder.findRequiredView(source, R.id.tv_account_type, "field 'mTvAccountType'");
    target.mTvAccountType = finder.castView(view, R.id.tv_account_type, "field 'mTvAccountType'");
    view = finder.findRequiredView(source, R.id.tv_company_name, "field 'mTvCompanyName'");
    target.mTvCompanyName = finder.castView(view, R.id.tv_company_name, "field 'mTvCompanyName'");
    view = finder.findRequiredView(source, R.id.tv_modify_password, "field 'mTvModifyPassword'");
    target.mTvModifyPassword = finder.castView(view, R.id.tv_modify_password, "field 'mTvModifyPassword'");
    view = finder.findRequiredView(source, R.id.tv_logout, "field 'mTvLogout'");
    target.mTvLogout = finder.castView(view, R.id.tv_logout, "field 'mTvLogout'");
    view = finder.findRequiredView(source, R.id.version_code, "field 'mVersion'");
    target.mVersion = finder.castView(view, R.id.version_code, "field 'mVersion'");
  }

  /**
   * After unbind every field is null, so the activity must not read these views until it binds
   * again.
   */
  @Override public void unbind(T target) {
    target.mTvLoginName = null;
    target.mTvAccountType = null;
    target.mTvCompanyName = null;
    target.mTvModifyPassword = null;
    target.mTvLogout = null;
    target.mVersion = null;
  }
}
