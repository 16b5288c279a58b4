/*
 * Shows one open-card record and prints it as a receipt. onCreate asks the record model for the
 * record of the card number held in StatsReporter, with the activity as the callback. onSuccess
 * fills the bound text views and builds a ReceiptInfo from the same record. The print button hands
 * that receipt to a new ReceiptPrinterManager, so printing does nothing until the query has
 * succeeded.
 */
package com.solnorix.etc.module.open;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.model.OpenCardRecordModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.OpenCardRecord;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.print.ReceiptInfo;
import com.solnorix.etc.print.ReceiptPrinterManager;
import com.solnorix.httptask.exception.ErrorCode;

import java.util.Date;

/**
 * Activity of open card voucher.
 */
public class OpenCardVoucherActivity extends BaseActivity implements ModelCallback<OpenCardRecord> {

    /**
     * Null until onSuccess runs; clickPrintButton checks it so a press before the data arrives is
     * ignored.
     */
    private ReceiptInfo receiptInfo;

    /**
     * Assigned by the matching view binder during bind and set back to null on unbind.
     */
    @Bind(R.id.tv_voucher_number)
    TextView mTvVoucherNumber;
    @Bind(R.id.tv_transactor)
    TextView mTvTransactor;
    @Bind(R.id.tv_handle_company)
    TextView mTvHandleCompany;
    @Bind(R.id.tv_handle_time)
    TextView mTvHandleTime;
    @Bind(R.id.tv_card_number)
    TextView mTvCardNumber;
    @Bind(R.id.tv_card_owner)
    TextView mTvCardOwner;
    @Bind(R.id.tv_vehicle_plate_number)
    TextView mTvVehiclePlateNumber;
    @Bind(R.id.btn_print)
    FlatButton mBtnPrint;

    @Override
    protected int getTitleResId() {
        return R.string.open_card_voucher;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_open_card_voucher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The card number is read from the StatsReporter store under "CardNumber" and cast to
        // String, so whatever puts it there must store a String. The result comes back through
        // onSuccess or onFailure on this activity.
        OpenCardRecordModel.getInstance(OpenCardRecordModel.class)
                .queryOpenCardRecord(activity, (String) StatsReporter.get("CardNumber"), this);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void onSuccess(OpenCardRecord response) {
        mTvCardNumber.setText(response.getCardNo());
        // Drops the first eight characters of the order number, e.g. "ABCDEFGH1234" becomes
        // "1234". StringBuilder.replace clamps the end to the length, so a shorter value becomes
        // empty rather than throwing.
        mTvVoucherNumber.setText(new StringBuilder().append(response.getOrderNo()).replace(0, 8, "").toString());
        mTvTransactor.setText(response.getCreater());
        mTvCardOwner.setText(response.getOwen());
        mTvHandleCompany.setText(response.getCreatCompany());
        // getTime is treated as epoch milliseconds and shown through the shared minute-precision
        // format.
        mTvHandleTime.setText(DateFormats.minuteFormat.format(new Date(response.getTime())));
        mTvVehiclePlateNumber.setText(response.getMotorCard());

        // init receipt info
        receiptInfo = new ReceiptInfo(activity);
        receiptInfo.setCardNumber(response.getCardNo());
        receiptInfo.setHandleCompany(response.getCreatCompany());
        // Uses the same trimming as the on-screen voucher number, so the printed receipt matches
        // the screen.
        receiptInfo.setVoucherNumber(new StringBuilder().append(response.getOrderNo()).replace(0, 8, "").toString());
        // The raw millisecond value is passed on, leaving formatting to the receipt.
        receiptInfo.setHandleTime(response.getTime());
        receiptInfo.setCardOwner(response.getOwen());
        receiptInfo.setTransactor(response.getCreater());
        receiptInfo.setVehiclePlateNumber(response.getMotorCard());
    }

    @Override
    public void onFailure(ErrorCode error) {

    }

    @OnClick(R.id.btn_print)
    void clickPrintButton() {
        if (receiptInfo == null) {
            return;
        }
        new ReceiptPrinterManager(activity).print(receiptInfo);
    }
}
