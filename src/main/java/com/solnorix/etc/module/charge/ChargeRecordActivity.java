/*
 * Shows one card's owner, balance, plate and number, and pages through that card's charge records
 * in a swipe list. initViews reads the UserCard stored under "UserCard", fills the header and
 * builds the adapter with a masked receipt. It then asks ChargeRecordModel for the first page. The
 * refreshing flag, set by the pull-down or load-more listener before each query, tells onSuccess
 * and onFailure whether to replace or append rows and which spinner to close. lastRecordId is the
 * paging cursor the callbacks move forward. Back and the title's left button both return to a card
 * reader page chosen by device type.
 */
package com.solnorix.etc.module.charge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.tdw.gz.hcb.UserCard;
import com.tidewater.util.SimpleUtils;
import com.solnorix.etc.model.ChargeRecordModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.common.EtcBluetoothReadCardActivity;
import com.solnorix.etc.module.common.ReadCardActivity;
import com.solnorix.etc.print.ChargeReceiptData;
import com.solnorix.etc.utils.File0015Container;
import com.solnorix.etc.utils.File0016Container;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 充值记录界面
 */
public class ChargeRecordActivity extends BaseActivity implements ModelCallback<List<ChargeRecord>> {
    @Bind(R.id.tv_balance)
    TextView mTvBalance;
    @Bind(R.id.tv_card_owner)
    TextView mTvCardOwner;
    @Bind(R.id.tv_vehicle_plate_number)
    TextView mTvVehiclePlateNumber;
    @Bind(R.id.tv_card_number)
    TextView mTvCardNumber;
    @Bind(R.id.lv_charge_record)
    SwipeMenuListView mLvChargeRecord;

    /**
     * Written only by the two list listeners and read by the query and both callbacks; it stays at
     * its last value between requests.
     */
    private boolean refreshing;

    /**
     * Set in initViews2; when it is null, initViews leaves the header empty and builds no adapter.
     */
    private UserCard userCard;
    /**
     * Id of the last row received, sent as preId on load-more; 0 means the first page, and only a
     * non-empty page moves it.
     */
    private long lastRecordId = 0;

    /**
     * Stays null if userCard is null or anything in the header block throws; both callbacks check
     * for that.
     */
    private ChargeRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Binding first makes the @Bind fields usable in the rest of this method.
        ButterKnife.bind(this);
        super.initViews();
        if (userCard != null) {
            try {
                // Both parsers take the raw card files. An exception from them or from the masking
                // below goes to the catch and leaves the adapter unbuilt.
                File0015Container file0015Container = new File0015Container(userCard.getF0015());
                File0016Container file0016Container = new File0016Container(userCard.getF0016());
                String cardOwner = file0016Container.getOwnerName();
                mTvCardOwner.setText(cardOwner);
                // The stored balance is divided by 100 and printed with two decimals, so 12345
                // becomes "123.45" and shows as ￥123.45.
                String balance = String.format(Locale.getDefault(), "%.2f", userCard.getBalance() / 100.00);
                mTvBalance.setText("￥" + balance);
                String licensePlateNumber = file0015Container.getLicenseNo();
                mTvVehiclePlateNumber.setText(licensePlateNumber);
                String netNo = SimpleUtils.bytes2hex(file0015Container.getNetNo());
                String cardNo = file0015Container.getCardNo();
                String cardNumber = netNo + cardNo;
                mTvCardNumber.setText(cardNumber);

                // The masked owner, card number and plate go on this receipt once; the adapter
                // later adds each order's amount, number and time before printing.
                ChargeReceiptData chargeReceiptData = new ChargeReceiptData(activity);
                chargeReceiptData.setBalance(balance);

                // 凭证上的姓名、卡号、车牌部分打码
                StringBuilder builder = new StringBuilder();
                if (cardOwner.length() > 0) {
                    builder.append(cardOwner);
                    // Only the first character is starred, so a three-character name keeps its
                    // last two characters. An empty name puts no owner on the receipt.
                    builder.replace(0,1,"*").toString();
                    chargeReceiptData.setCardOwner(builder.toString());
                }
                if (!TextUtils.isEmpty(cardNumber)) {
                    builder.setLength(0);
                    builder.append(cardNumber);
                    // Replaces the eight characters at 8..15 with eight stars, so the length is
                    // kept. A number shorter than 8 characters throws here and skips
                    // the rest of this block.
                    builder.replace(8, 16, "********").toString();
                    chargeReceiptData.setCardNumber(builder.toString());
                }
                if (!TextUtils.isEmpty(licensePlateNumber)) {
                    builder.setLength(0);
                    builder.append(licensePlateNumber);
                    // Stars the 4th and 5th characters: a seven-character plate "ABC1234" becomes
                    // "ABC**34". A plate under three characters throws, and the adapter is then
                    // not built.
                    builder.replace(3, 5, "**").toString();
                    chargeReceiptData.setVehiclePlateNumber(builder.toString());
                }

                adapter = new ChargeRecordAdapter(activity, new ArrayList<ChargeRecord>(), chargeReceiptData);
                mLvChargeRecord.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when userCard is null, so the first page is always requested.
        queryChargeRecords();
    }

    /**
     * Requests 10 records after lastRecordId, or the first page on a refresh. A value of 0 asks
     * for the first page.
     */
    private void queryChargeRecords() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("pageCount", 10);
        // The card number is read back from the header view, so the request uses whatever text
        // initViews left there.
        params.put("cardNo", mTvCardNumber.getText().toString());
        params.put("preId", refreshing ? 0L : lastRecordId);
        ChargeRecordModel.getInstance(ChargeRecordModel.class).queryDeposits(activity, params, this);
    }

    @Override
    protected void initViews2() {
        super.initViews2();
        // Only stored here; initViews checks it for null before reading the card files.
        userCard = (UserCard) StatsReporter.get("UserCard");
    }

    @Override
    protected void initData() {
        super.initData();
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View view) {
                // 返回充值制卡页
                Intent intent;
                // POS terminals go back to ReadCardActivity and other devices to
                // EtcBluetoothReadCardActivity, the same choice as onBackPressed plus a slide
                // animation.
                if (POSReaderManager.isPos()) {
                    intent = new Intent(activity, ReadCardActivity.class);
                } else {
                    intent = new Intent(activity, EtcBluetoothReadCardActivity.class);
                }
                intent.setAction("ChargeRecord");
                startActivity(intent);
                // Finishing removes this page, so back from the reader page does not return here.
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            @Override
            public void onRightBtnClick(View view) {
            }
        });

        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // Pull-down restarts from the first page, and onSuccess then clears the list
                // before adding. lastRecordId is kept until that page arrives, so a failed
                // refresh leaves the cursor matching the rows still shown.
                refreshing = true;
                queryChargeRecords();
            }
        });
        mLvChargeRecord.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                // Load-more keeps lastRecordId, so the next 10 rows after the last one shown are
                // requested.
                refreshing = false;
                queryChargeRecords();
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.charge_etc_record;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_charge_record;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(List<ChargeRecord> result) {
        // A pull-down answer empties the list and resets the cursor before the new rows go in,
        // then closes the header spinner.
        if (refreshing) {
            if (adapter != null) {
                adapter.clear();
            }
            lastRecordId = 0;
            mLvChargeRecord.onHeaderRefreshComplete();
        } else {
            mLvChargeRecord.onFooterRefreshComplete();
        }
        if (adapter != null) {
            adapter.addAll(result);
        }

        // The cursor moves to the last row's id. An empty page leaves it where it was, so the next
        // load-more sends the same request.
        if (!CollectionUtils.isEmpty(result)) {
            lastRecordId = result.get(result.size() - 1).getId();
        }
    }

    @Override
    public void onFailure(ErrorCode error) {
        // Rows and cursor are left untouched. Load-more also marks the footer as failed before
        // closing it.
        if (refreshing) {
            mLvChargeRecord.onHeaderRefreshComplete();
        } else {
            mLvChargeRecord.onFooterLoadFailed();
            mLvChargeRecord.onFooterRefreshComplete();
        }
    }

    @Override
    public void onBackPressed() {
        // 返回读卡页
        Intent intent;
        // super is not called: instead of the default finish, this opens the reader page for the
        // device type, then finishes.
        if (POSReaderManager.isPos()) {
            intent = new Intent(activity, ReadCardActivity.class);
        } else {
            intent = new Intent(activity, EtcBluetoothReadCardActivity.class);
        }
        intent.setAction("ChargeRecord");
        startActivity(intent);
        finish();
    }
}
