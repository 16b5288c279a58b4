/*
 * Shows the figures returned by CurrentMonthBillTask. Each onResume starts the task, and on
 * success showBill writes the EtcBill counts and amounts into the eight bound text views. The
 * figures are therefore fetched again whenever the screen returns to the foreground. Both the
 * cash-card and credit-card links open EtcActivity with SHOW_INVOICE set to true, so they lead to
 * the same screen.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.CurrentMonthBillTask;
import com.solnorix.etc.model.entities.EtcBill;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.common.EtcActivity;
import com.solnorix.httptask.task.TaskParams;

public class HomeEnterpriseBillActivity extends BaseActivity {

    @Bind(R.id.tv_cash_card_number) TextView mTvCashCardNumber;
    @Bind(R.id.tv_replay_bill_for_cash_card) TextView mTvReplayBillForCashCard;
    @Bind(R.id.tv_bill_cash_card_charge_money) TextView mTvBillCashCardChargeMoney;
    @Bind(R.id.tv_bill_cash_card_consumption_money) TextView mTvBillCashCardConsumptionMoney;

    @Bind(R.id.tv_credit_card_number) TextView mTvCreditCardNumber;
    @Bind(R.id.tv_replay_bill_for_credit_card) TextView mTvReplayBillForCreditCard;
    @Bind(R.id.tv_bill_credit_card_charge_money) TextView mTvBillCreditCardChargeMoney;
    @Bind(R.id.tv_bill_credit_card_consumption_money) TextView mTvBillCreditCardConsumptionMoney;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate fetches the data again after returning from
        // EtcActivity or any other screen.
        loadBill();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        super.initViews();
    }

    @Override
    protected void initViews2() {
        super.initViews2();
    }

    @Override
    protected void initData() {
        super.initData();
        // Both listeners build an identical intent, so the card type is not passed on to
        // EtcActivity.
        mTvReplayBillForCashCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(mContext, EtcActivity.class);
                intent.putExtra("SHOW_INVOICE", true);
                startActivity(intent);
            }
        });

        mTvReplayBillForCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(mContext, EtcActivity.class);
                intent.putExtra("SHOW_INVOICE", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.etc_records;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bill;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The task is given null params, so no arguments are added here. showBill runs only on
     * success, so a failed load leaves the previously shown values in place.
     */
    public void loadBill() {
        new CurrentMonthBillTask(HomeEnterpriseBillActivity.this) {
            @Override
            protected void onSucceed(EtcBill etcBill) {
                super.onSucceed(etcBill);
                showBill(etcBill);
            }
        }.execute(new TaskParams(null));
    }

    /**
     * The cash-card pair shows depositeAmount and consumeAmount, and the credit-card pair shows
     * billTotalAmount and refund. Values go through String.valueOf, so they appear without any
     * number formatting.
     */
    private void showBill(EtcBill etcBill) {
        mTvCashCardNumber.setText(String.valueOf(etcBill.rechargeCardCount));
        mTvCreditCardNumber.setText(String.valueOf(etcBill.creditCardCount));
        mTvBillCashCardChargeMoney.setText(String.valueOf(etcBill.depositeAmount));
        mTvBillCashCardConsumptionMoney.setText(String.valueOf(etcBill.consumeAmount));
        mTvBillCreditCardChargeMoney.setText(String.valueOf(etcBill.billTotalAmount));
        mTvBillCreditCardConsumptionMoney.setText(String.valueOf(etcBill.refund));
    }
}
