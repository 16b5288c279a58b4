/*
 * Connects the eight text views of HomeEnterpriseBillActivity's layout to its fields. bind looks
 * up each id through ButterKnife's Finder, requiring it to exist, and casts it to the field's
 * TextView type. unbind sets all eight back to null. The fields fall into two groups of four, one
 * for cash cards and one for credit cards. Each group has a count, a clickable link and two amount
 * labels.
 */
package com.solnorix.etc.module.enterprise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

public class HomeEnterpriseBillActivity$$ViewBinder<T extends HomeEnterpriseBillActivity>
    implements ButterKnife.ViewBinder<T> {
    /**
     * The description string in each lookup names the target field. ButterKnife uses it in the
     * error raised when the id is absent from the layout or the view cannot be cast.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTvCashCardNumber = finder.castView((View) finder.findRequiredView(source, R.id.tv_cash_card_number, "field 'mTvCashCardNumber'"), R.id.tv_cash_card_number, "field 'mTvCashCardNumber'");
        target.mTvReplayBillForCashCard = finder.castView((View) finder.findRequiredView(source, R.id.tv_replay_bill_for_cash_card, "field 'mTvReplayBillForCashCard'"), R.id.tv_replay_bill_for_cash_card, "field 'mTvReplayBillForCashCard'");
        target.mTvBillCashCardChargeMoney = finder.castView((View) finder.findRequiredView(source, R.id.tv_bill_cash_card_charge_money, "field 'mTvBillCashCardChargeMoney'"), R.id.tv_bill_cash_card_charge_money, "field 'mTvBillCashCardChargeMoney'");
        target.mTvBillCashCardConsumptionMoney = finder.castView((View) finder.findRequiredView(source, R.id.tv_bill_cash_card_consumption_money, "field 'mTvBillCashCardConsumptionMoney'"), R.id.tv_bill_cash_card_consumption_money, "field 'mTvBillCashCardConsumptionMoney'");
        target.mTvCreditCardNumber = finder.castView((View) finder.findRequiredView(source, R.id.tv_credit_card_number, "field 'mTvCreditCardNumber'"), R.id.tv_credit_card_number, "field 'mTvCreditCardNumber'");
        target.mTvReplayBillForCreditCard = finder.castView((View) finder.findRequiredView(source, R.id.tv_replay_bill_for_credit_card, "field 'mTvReplayBillForCreditCard'"), R.id.tv_replay_bill_for_credit_card, "field 'mTvReplayBillForCreditCard'");
        target.mTvBillCreditCardChargeMoney = finder.castView((View) finder.findRequiredView(source, R.id.tv_bill_credit_card_charge_money, "field 'mTvBillCreditCardChargeMoney'"), R.id.tv_bill_credit_card_charge_money, "field 'mTvBillCreditCardChargeMoney'");
        target.mTvBillCreditCardConsumptionMoney = finder.castView((View) finder.findRequiredView(source, R.id.tv_bill_credit_card_consumption_money, "field 'mTvBillCreditCardConsumptionMoney'"), R.id.tv_bill_credit_card_consumption_money, "field 'mTvBillCreditCardConsumptionMoney'");
    }

    /**
     * Only the field references are cleared. Click listeners already set on the views themselves
     * stay attached to those views.
     */
    @Override public void unbind(T target) {
        target.mTvCashCardNumber = null;
        target.mTvReplayBillForCashCard = null;
        target.mTvBillCashCardChargeMoney = null;
        target.mTvBillCashCardConsumptionMoney = null;
        target.mTvCreditCardNumber = null;
        target.mTvReplayBillForCreditCard = null;
        target.mTvBillCreditCardChargeMoney = null;
        target.mTvBillCreditCardConsumptionMoney = null;
    }
}
