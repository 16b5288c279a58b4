/*
 * Fills the two view fields of a MyVehicleGroupAdapter.ViewHolder from a group row and nulls them
 * on unbind. Both ids are looked up as required views, so bind throws if the row lacks
 * tv_group_name or rl_group_info.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class MyVehicleGroupAdapter$ViewHolder$$ViewBinder<T extends MyVehicleGroupAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_group_name, "field 'mTvGroupName'");
    target.mTvGroupName = finder.castView(view, R.id.tv_group_name, "field 'mTvGroupName'");
    view = finder.findRequiredView(source, R.id.rl_group_info, "field 'mRlGroupInfo'");
    target.mRlGroupInfo = finder.castView(view, R.id.rl_group_info, "field 'mRlGroupInfo'");
  }

  @Override public void unbind(T target) {
    target.mTvGroupName = null;
    target.mRlGroupInfo = null;
  }
}
