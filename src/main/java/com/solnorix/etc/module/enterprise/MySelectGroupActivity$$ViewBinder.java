/*
 * Looks up the required lv_group_list view in the source and assigns it, cast to ListView, to the
 * target's mLvGroup; unbind sets that field back to null.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class MySelectGroupActivity$$ViewBinder<T extends MySelectGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_group_list, "field 'mLvGroup'");
    target.mLvGroup = (ListView) finder.castView(view, R.id.lv_group_list, "field 'mLvGroup'");
  }

  @Override public void unbind(T target) {
    target.mLvGroup = null;
  }
}
