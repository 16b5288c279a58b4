/*
 * Binds the six text views of one user row to a UserListAdapter.ViewHolder and clears them on
 * unbind. Each view is required and cast to TextView. ViewHolder's constructor triggers bind with
 * the inflated row as the source, so all six fields are set before getView reads them.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class UserListAdapter$ViewHolder$$ViewBinder<T extends UserListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The row layout must contain all six ids, or binding fails when the row is created.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_login_name, "field 'mTvLoginName'");
    target.mTvLoginName = finder.<TextView>castView(view, R.id.tv_login_name, "field 'mTvLoginName'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
    target.mTvPhone = finder.<TextView>castView(view, R.id.tv_phone, "field 'mTvPhone'");
    view = finder.findRequiredView(source, R.id.tv_create_time, "field 'mTvCreateTime'");
    target.mTvCreateTime = finder.<TextView>castView(view, R.id.tv_create_time, "field 'mTvCreateTime'");
    view = finder.findRequiredView(source, R.id.tv_login_time, "field 'mTvLoginTime'");
    target.mTvLoginTime = finder.<TextView>castView(view, R.id.tv_login_time, "field 'mTvLoginTime'");
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit'");
    target.mTvEdit = finder.<TextView>castView(view, R.id.tv_edit, "field 'mTvEdit'");
    view = finder.findRequiredView(source, R.id.tv_control, "field 'mTvControl'");
    target.mTvControl = finder.<TextView>castView(view, R.id.tv_control, "field 'mTvControl'");
  }

  /**
   * Clears the same six fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.mTvLoginName = null;
    target.mTvPhone = null;
    target.mTvCreateTime = null;
    target.mTvLoginTime = null;
    target.mTvEdit = null;
    target.mTvControl = null;
  }
}
