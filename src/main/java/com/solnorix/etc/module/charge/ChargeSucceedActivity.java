/*
 * Shows the result of a charge or card write: balance, owner, plate and card number, taken from a
 * UserCard that StatsReporter holds under "UserCard". initViews reads the ChargeRecord extra and
 * the card, fills the screen and builds a masked ChargeReceiptData. The print click then adds the
 * amount, order number and time, and sends the receipt to ReceiptPrinterManager. Every way out of
 * the screen (done, title bar back, system back) goes to HomeActivity through goToHome. onDestroy
 * removes the shared card entry.
 */
package com.solnorix.etc.module.charge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.tdw.gz.hcb.UserCard;
import com.tidewater.util.SimpleUtils;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.common.HomeActivity;
import com.solnorix.etc.print.ChargeReceiptData;
import com.solnorix.etc.print.ReceiptPrinterManager;
import com.solnorix.etc.utils.File0015Container;
import com.solnorix.etc.utils.File0016Container;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.io.Serializable;
import java.util.Locale;

/**
 * 充值成功界面
 */
public class ChargeSucceedActivity extends BaseActivity {

    @Bind(R.id.tv_balance)
    TextView mTvBalance;

    @Bind(R.id.tv_card_owner)
    TextView mTvCardOwner;

    @Bind(R.id.tv_vehicle_plate_number)
    TextView mTvVehiclePlateNumber;

    @Bind(R.id.tv_card_number)
    TextView mTvCardNumber;

    @Bind(com.solnorix.commons.R.id.tv_tip)
    TextView mTvTip;

    @Bind(R.id.btn_print)
    FlatButton mBtnPrint;

    @Bind(R.id.btn_done)
    FlatButton mBtnConformRead;

    /**
     * Built only in initViews, when both the record and the card are present, and completed on
     * each print press.
     */
    ChargeReceiptData receiptData;

    /**
     * Stays null when the intent has no "ChargeRecord" extra; then no card fields are filled and
     * printing is refused.
     */
    ChargeRecord chargeRecord;

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The intent action "writeCard" selects the card-write title; any other action, or none, shows
     * the charge title.
     */
    @Override protected int getTitleResId() {
        if ("writeCard".equals(getIntent().getAction())) {
            return R.string.write_card_success;
        } else {
            return R.string.etc_charge_succeed;
        }
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_charge_succeed;
    }

    @Override protected void initViews() {
        super.initViews();

        // The tip view is looked up by hand and null-checked, so layouts without tv_gx_98_tip
        // still work. Its text comes from the "activeTitle" extra, and it is hidden when that
        // extra is empty or missing.
        TextView gx98Tips = ((TextView) findViewById(R.id.tv_gx_98_tip));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("activeTitle"))) {
            if (gx98Tips != null) {
                gx98Tips.setVisibility(View.VISIBLE);
                gx98Tips.setText(getIntent().getStringExtra("activeTitle"));
            }
        } else {
            if (gx98Tips != null) {
                gx98Tips.setVisibility(View.GONE);
            }
        }
        // The card is read from StatsReporter under "UserCard" and removed in onDestroy. If it is
        // absent, card fields stay empty, receiptData stays null, and printing is disabled on
        // first press.
        UserCard userCard = (UserCard) StatsReporter.get("UserCard");
        Serializable serializable = getIntent().getSerializableExtra("ChargeRecord");
        if (serializable != null) {
            chargeRecord = (ChargeRecord) serializable;
            if ("writeCard".equals(getIntent().getAction())) {
                mTvTip.setText(com.zalvonix.enterprise.R.string.write_card_success_check_balance);
            }
            if (null != userCard) {
                // Any exception here leaves the remaining fields unset. receiptData may already
                // exist but only partly filled.
                try {
                    File0015Container f0015Container = new File0015Container(userCard.getF0015());
                    String strOwnerName = new File0016Container(userCard.getF0016()).getOwnerName();
                    mTvCardOwner.setText(strOwnerName);

                    // The stored balance is divided by 100 and shown with two decimals, so 12345
                    // becomes "123.45" and is shown with a currency sign in front.
                    double balance = userCard.getBalance() / 100d;
                    String strBalance = String.format(Locale.getDefault(), "%.2f", balance);
                    mTvBalance.setText(String.format("\uffe5%s", strBalance));

                    String strVehiclePlateNumber = f0015Container.getLicenseNo();
                    mTvVehiclePlateNumber.setText(strVehiclePlateNumber);

                    // The shown card number is the hex form of the net number bytes followed by
                    // the card number text.
                    byte[] netNo2 = f0015Container.getNetNo();
                    String strNetNo2 = SimpleUtils.bytes2hex(netNo2);
                    strNetNo2 += f0015Container.getCardNo();
                    mTvCardNumber.setText(strNetNo2);

                    receiptData = new ChargeReceiptData(mContext);
                    receiptData.setBalance(strBalance);
                    StringBuilder sb = new StringBuilder();

                    // owner name, card number and plate number are masked on the receipt
                    if (strOwnerName.length() > 0) {
                        sb.append(strOwnerName);
                        // Only the first character is masked: "ABC" becomes "*BC" on the receipt,
                        // while the screen keeps the full name.
                        strOwnerName = sb.replace(0, 1, "*").toString();
                        receiptData.setCardOwner(strOwnerName);
                    }
                    if (!TextUtils.isEmpty(strNetNo2)) {
                        sb.setLength(0);
                        sb.append(strNetNo2);
                        // Characters 8 to 15 (eight) become eight asterisks, so the length is
                        // kept. Under 8 characters, replace throws, and the catch
                        // leaves the card number unset.
                        strNetNo2 = sb.replace(8, 16, "********").toString();
                        receiptData.setCardNumber(strNetNo2);
                    }
                    if (!TextUtils.isEmpty(strVehiclePlateNumber)) {
                        sb.setLength(0);
                        sb.append(strVehiclePlateNumber);
                        // "ABC1234" becomes "ABC**34". A plate of 3 or 4 characters gets "**"
                        // added at the end or in place of its last character. Under 3 characters
                        // replace throws, and the receipt gets no plate.
                        strVehiclePlateNumber = sb.replace(3, 5, "**").toString();
                        receiptData.setVehiclePlateNumber(strVehiclePlateNumber);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // On other readers the print button is hidden, but its click binding stays in place.
        if (!POSReaderManager.isUbxPos()) {
            mBtnPrint.setVisibility(View.GONE);
        }
    }

    @Override protected void initData() {
        super.initData();
        // Only the left title bar button acts: it goes home like the done button. The right button
        // does nothing.
        mTitleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override public void onLeftBtnClick(View v) {
                goToHome();
            }

            @Override public void onRightBtnClick(View v) {
            }
        });
    }

    /**
     * Opens HomeActivity, finishes this screen and then sets the transition, which applies to the
     * switch just started.
     */
    private void goToHome() {
        Intent intent = new Intent(mContext, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(com.zalvonix.enterprise.R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Disabling the button on missing data stops further presses until the screen is recreated.
     * The order number loses its first 8 characters, as in the invoice list, and a new
     * ReceiptPrinterManager is made for each print.
     */
    @OnClick(R.id.btn_print) void btnPrintOnClick() {
        if (chargeRecord == null || receiptData == null) {
            mBtnPrint.setEnabled(false);
            return;
        }
        receiptData.setChargeAmount(chargeRecord.getAmount());
        StringBuilder sb = new StringBuilder();
        sb.append(chargeRecord.getOrderNo());
        String strOrderNo = sb.replace(0, 8, "").toString();
        receiptData.setOrderNumber(strOrderNo);
        receiptData.setHandleTime(chargeRecord.getTime());
        new ReceiptPrinterManager(this).print(receiptData);
    }

    @OnClick(R.id.btn_done) void btnDoneOnClick() {
        goToHome();
    }

    /**
     * The default back handling runs first and then goToHome, so back also lands on HomeActivity.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        goToHome();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Clears the card entry that initViews read, so a later screen cannot pick up this card.
        StatsReporter.remove("UserCard");
    }
}
