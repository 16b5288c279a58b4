/*
 * Lets the user enter four counts (cards, open-card days, OBUs and sell-OBU days), checks that
 * none is empty and reports them through RemainReportModel. Leaving the screen by the back key or
 * the title bar's left button only works once the stored last_upload_date equals today's date
 * formatted with DateFormats.dateFormat. Until then, both are ignored.
 */
package com.solnorix.etc.module.common;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.model.RemainReportModel;
import com.solnorix.validation.form.FormValidator;
import com.solnorix.validation.form.annotations.NotEmpty;
import com.solnorix.validation.form.callback.SimpleErrorPopupCallback;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.util.Date;

public class UploadDataActivity extends BaseActivity {

    @Bind(R.id.et_card_count)
    @NotEmpty(order = 1, messageId = R.string.card_count_tip)
    EditText mEtCardCount;

    @Bind(R.id.et_open_card_day_count)
    @NotEmpty(order = 2, messageId = R.string.open_card_day_count_tip)
    EditText mEtOpenCardDayCount;

    @Bind(R.id.et_obu_count)
    @NotEmpty(order = 3, messageId = R.string.obu_count_tip)
    EditText mEtObuCount;

    @Bind(R.id.et_sell_obu_day_count)
    @NotEmpty(order = 4, messageId = R.string.sell_obu_day_count_tip)
    EditText mEtSellObuDayCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleResId() {
        return R.string.upload_device_count;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_upload_card_count;
    }

    /**
     * Sends nothing unless validateForm succeeds.
     */
    @SuppressWarnings("unused")
    public void clickUploadButton(View view) {
        if (validateForm()) {
            // The field text is sent exactly as entered, under the keys remainNum, remainDay,
            // reDeviceNum and reDeviceDay.
            ArrayMap params = new ArrayMap<>();
            params.put("remainNum", mEtCardCount.getText().toString());
            params.put("remainDay", mEtOpenCardDayCount.getText().toString());
            params.put("reDeviceNum", mEtObuCount.getText().toString());
            params.put("reDeviceDay", mEtSellObuDayCount.getText().toString());
            RemainReportModel remainReportModel = RemainReportModel.getInstance(RemainReportModel.class);
            // Two reports run in sequence: the ETC remain report with the form values, then the
            // device remain report, which takes only the activity.
            remainReportModel.reportEtcRemain(activity, params);
            remainReportModel.reportDeviceRemain(activity);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                // The left button closes the screen only when the stored date matches today, so an
                // empty or older value keeps the user here.
                String storedValue = StatsReporter.getStoredValue("last_upload_date");
                String today =  DateFormats.dateFormat.format(new Date());
                if (today.equals(storedValue))
                    finish();
            }

            @Override
            public void onRightBtnClick(View v) {

            }
        });
    }

    /**
     * Runs FormValidator over this activity's annotated fields, and a SimpleErrorPopupCallback
     * reports failures. clickUploadButton uploads only when this returns true.
     */
    private boolean validateForm() {
        return FormValidator.validate(this,
                new SimpleErrorPopupCallback(UploadDataActivity.this, true));
    }

    @Override
    public void onBackPressed() {
        // Same date check as the left title button; without a match the back press is swallowed.
        String storedValue = StatsReporter.getStoredValue("last_upload_date");
        String today =  DateFormats.dateFormat.format(new Date());
        if (today.equals(storedValue))
            super.onBackPressed();
    }
}
