/*
 * Lets the user pick one bank from a string-array resource shown in a list and returns it to the
 * calling activity. initViews fills the list and sets a cancelled result up front. initData adds
 * the item and title-bar listeners. A tap returns the name under the "bank" extra with RESULT_OK,
 * while Back or the title bar's left button finish without one.
 */
package com.solnorix.etc.module.charge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行卡页面
 */

public class EtcBankSelectActivity extends BaseActivity {
    public static final String TAG = EtcBankSelectActivity.class.getSimpleName();
    @Bind(R.id.lv_bank)
    ListView mLvBank;
    private BankListAdapter bankAdapter;


    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }


    @Override
    protected int getTitleResId() {
        return R.string.bank_select;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_bank;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        // Set before any choice is made, so that leaving by Back or the left button reports
        // RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        List<String> listBank = new ArrayList<>();
        // The array is copied entry by entry into a list, in resource order, which is the order
        // shown.
        String[] array = getResources().getStringArray(com.solnorix.commons.R.array.bank);
        for (String bank : array) {
            listBank.add(bank);
        }
        bankAdapter = new BankListAdapter(this, listBank);
        mLvBank.setAdapter(bankAdapter);
    }


    @Override
    protected void initData() {
        super.initData();
        mLvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
                if (bankAdapter != null) {
                    // Relies on the adapter's getItem returning the bank name as a String. A null
                    // item returns nothing and keeps the screen open.
                    String bank = (String) bankAdapter.getItem(i);
                    if (bank != null) {
                        returnBank(bank);
                    }
                }
            }
        });
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(final View v) {
                finish();
            }

            @Override
            public void onRightBtnClick(final View v) {

            }
        });
    }


    private void returnBank(final String bank) {
        if (bank != null) {
            Intent intent = new Intent();
            intent.putExtra("bank", bank);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void closeScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. Finishing here keeps the cancelled result set in
        // initViews.
        closeScreen();
    }
}
