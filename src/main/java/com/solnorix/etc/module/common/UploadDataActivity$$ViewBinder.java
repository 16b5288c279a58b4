/*
 * Wires the four count EditTexts of UploadDataActivity to their layout views on bind and releases
 * them on unbind. Each lookup is required, so a missing id makes bind fail, naming the quoted
 * field. castView turns the found View into the field's EditText type.
 */
package com.solnorix.etc.module.common;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class UploadDataActivity$$ViewBinder<T extends UploadDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_card_count, "field 'mEtCardCount'");
    target.mEtCardCount = finder.castView(view, R.id.et_card_count, "field 'mEtCardCount'");
    view = finder.findRequiredView(source, R.id.et_open_card_day_count, "field 'mEtOpenCardDayCount'");
    target.mEtOpenCardDayCount = finder.castView(view, R.id.et_open_card_day_count, "field 'mEtOpenCardDayCount'");
    view = finder.findRequiredView(source, R.id.et_obu_count, "field 'mEtObuCount'");
    target.mEtObuCount = finder.castView(view, R.id.et_obu_count, "field 'mEtObuCount'");
    view = finder.findRequiredView(source, R.id.et_sell_obu_day_count, "field 'mEtSellObuDayCount'");
    target.mEtSellObuDayCount = finder.castView(view, R.id.et_sell_obu_day_count, "field 'mEtSellObuDayCount'");
  }

  /**
   * Clearing the fields drops the activity's references to the views once they are no longer
   * bound.
   */
  @Override public void unbind(T target) {
    target.mEtCardCount = null;
    target.mEtOpenCardDayCount = null;
    target.mEtObuCount = null;
    target.mEtSellObuDayCount = null;
  }
}
