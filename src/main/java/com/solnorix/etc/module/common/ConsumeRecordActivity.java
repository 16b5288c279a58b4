/*
 * Shows the consumption records of one ETC card together with the card's owner, plate, balance and
 * number. initViews2 picks up the card stored in StatsReporter. initViews then decodes its files
 * in showCardInfo, builds the card key, and fetches the records for that key. Only the
 * consume-type records are kept for the list. Leaving the screen, by the title bar's left button
 * or by Back, always goes through backToReadCard, which reopens the card-reading screen.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.tdw.gz.hcb.UserCard;
import com.tidewater.util.SimpleUtils;
import com.solnorix.etc.utils.F0018Container;
import com.solnorix.etc.utils.File0015Container;
import com.solnorix.etc.utils.File0016Container;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ConsumeRecordActivity extends BaseActivity {
    TextView balanceText;
    TextView ownerText;
    TextView plateText;
    TextView cardNumberText;
    TextView noDataView;
    SwipeMenuListView recordList;
    private ConsumeRecordAdapter adapter;
    /**
     * Card read from StatsReporter under the key "UserCard" in initViews2. If nothing was stored
     * it stays null and initViews fills nothing in.
     */
    private UserCard cardInfo;

    //卡号
    private String cardKey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int getTitleResId() {
        return R.string.consume_record;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_consume_record;
    }

    @Override
    protected void initViews() {
        super.initViews();
        balanceText = (TextView) findViewById(R.id.tv_balance);
        ownerText = (TextView) findViewById(R.id.tv_card_owner);
        plateText = (TextView) findViewById(R.id.tv_vehicle_plate_number);
        cardNumberText = (TextView) findViewById(R.id.tv_card_number);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
        recordList = (SwipeMenuListView) findViewById(R.id.lv_charge_record);

        // Depends on initViews2 having set cardInfo already. With no card, neither the list nor
        // the no-data view is changed.
        if (cardInfo != null) {
            try {
                showCardInfo(cardInfo);

                List<F0018Container> records = CardHandleClient.getRecordsFor(cardKey);
                if (records.size() > 0) {
                    List<F0018Container> consumeRecords = new ArrayList<>();
                    String action = getIntent().getAction();
                    for (F0018Container record : records) {
                        // The action check sits inside the loop, so any intent action other than
                        // "ConsumeRecord" keeps nothing and ends at the no-data view. Only type
                        // codes 6 and 9 pass, and Load (2) records are dropped.
                        if ("ConsumeRecord".equals(action)
                                && (record.getTransactionType() == ConsumeFlag.Consume.getCode()
                                    || record.getTransactionType() ==
                                    ConsumeFlag.CompoundConsume.getCode())) {
                            consumeRecords.add(record);
                        }
                    }
                    if (consumeRecords.isEmpty()) {
                        noDataView.setVisibility(View.VISIBLE);
                        recordList.setVisibility(View.GONE);
                    } else {
                        adapter = new ConsumeRecordAdapter(
                                context, consumeRecords, action);
                        recordList.setAdapter(adapter);
                    }
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    recordList.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                noDataView.setVisibility(View.VISIBLE);
                recordList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initViews2() {
        super.initViews2();
        // Taken from shared state rather than the intent, so the reading screen must have stored
        // the card under this exact key.
        cardInfo = (UserCard) StatsReporter.get("UserCard");
    }

    @Override
    protected void initData() {
        super.initData();
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onRightBtnClick(View v) {

            }

            @Override
            public void onLeftBtnClick(View v) {
                backToReadCard();
            }
        });
    }

    /**
     * Picks the reader screen for the current hardware, POS or Bluetooth. It forwards this
     * screen's action and finishes this activity so it does not remain on the back stack.
     */
    private void backToReadCard() {
        Intent intent;
        if (POSReaderManager.isPos()) {
            intent = new Intent(context, ReadCardActivity.class);
        } else {
            intent = new Intent(context,
                    EtcBluetoothReadCardActivity.class);
        }
        intent.setAction(getIntent().getAction());
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onBackPressed() {
       backToReadCard();
    }

    private void showCardInfo(UserCard userCard) throws Exception {
        File0015Container f0015 = new File0015Container(userCard.getF0015());
        File0016Container f0016 = new File0016Container(userCard.getF0016());
        String ownerName = f0016.getOwnerName();
        ownerText.setText(ownerName);

        // The balance is held in hundredths: 12345 gives "123.45" and 5 gives "0.05", because the
        // pattern keeps one leading digit and two decimals.
        String balance = new DecimalFormat("#0.00").format(userCard.getBalance() / 100f);
        balanceText.setText("￥" + String.valueOf(balance));

        String licenseNo = f0015.getLicenseNo();
        plateText.setText(licenseNo);

        cardKey = SimpleUtils.bytes2hex(f0015.getNetNo()) + f0015.getCardNo();
        cardNumberText.setText(cardKey);
    }

    /**
     * Codes matched against each record's getTransactionType in initViews.
     */
    enum ConsumeFlag {
        Load(2), Consume(6), CompoundConsume(9);

        public int code;

        private ConsumeFlag(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }


}
