/*
 * Fills the title detail page's eight view fields from its layout and empties them again on
 * unbind; the doc comment below covers how lookups fail.
 */
package com.solnorix.etc.module.charge;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

/**
 * Assigns the detail page's fields by id and throws if one is missing. mTvTitle uses the id from
 * com.solnorix.commons.R, so the inflated layout must contain that package's tv_title.
 */
public class EtcInvoiceTitleDetailActivity$$ViewBinder<T extends EtcInvoiceTitleDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mTvPlateNumberValue = finder.castView((View) finder.findRequiredView(source, R.id.tv_plate_number_value, "field 'mTvPlateNumberValue'"), R.id.tv_plate_number_value, "field 'mTvPlateNumberValue'");
    target.mTvCardOwnerValue = finder.castView((View) finder.findRequiredView(source, R.id.tv_card_owner_value, "field 'mTvCardOwnerValue'"), R.id.tv_card_owner_value, "field 'mTvCardOwnerValue'");
    target.mTvEtcCardValue = finder.castView((View) finder.findRequiredView(source, R.id.tv_etc_card_value, "field 'mTvEtcCardValue'"), R.id.tv_etc_card_value, "field 'mTvEtcCardValue'");
    target.mTvToContact = finder.castView((View) finder.findRequiredView(source, R.id.tv_to_contact, "field 'mTvToContact'"), R.id.tv_to_contact, "field 'mTvToContact'");
    target.mIvStatus = finder.castView((View) finder.findRequiredView(source, R.id.iv_status, "field 'mIvStatus'"), R.id.iv_status, "field 'mIvStatus'");
    target.mTvTitle = finder.castView((View) finder.findRequiredView(source, com.solnorix.commons.R.id.tv_title, "field 'mTvTitle'"), com.solnorix.commons.R.id.tv_title, "field 'mTvTitle'");
    target.mTvNumber = finder.castView((View) finder.findRequiredView(source, R.id.tv_card_no, "field 'mTvNumber'"), R.id.tv_card_no, "field 'mTvNumber'");
    target.mRlTitleInfo = finder.castView((View) finder.findRequiredView(source, R.id.title_info, "field 'mRlTitleInfo'"), R.id.title_info, "field 'mRlTitleInfo'");
  }

  /**
   * Nulls all eight fields so the page stops holding its views; any later access to them needs a
   * fresh bind.
   */
  @Override public void unbind(T target) {
    target.mTvPlateNumberValue = null;
    target.mTvCardOwnerValue = null;
    target.mTvEtcCardValue = null;
    target.mTvToContact = null;
    target.mIvStatus = null;
    target.mTvTitle = null;
    target.mTvNumber = null;
    target.mRlTitleInfo = null;
  }
}
