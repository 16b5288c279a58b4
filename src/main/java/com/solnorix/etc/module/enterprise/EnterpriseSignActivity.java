/*
 * Collects a name, mobile number and ID card number, validates them and submits an enterprise
 * signing request, closing the screen afterward. initViews turns the agreement text into two
 * links, and initData wires the title bar's back button and the sign button. A tap on sign runs
 * the checks in a fixed order and stops at the first failure with a toast. Only when all checks
 * pass does submitSign send the values through SignEntProtocolTask.
 */
package com.solnorix.etc.module.enterprise;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.SignEntProtocolTask;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.IdCardValidator2;
import com.solnorix.etc.utils.PhoneFormatUtils;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.utils.validator.PhoneValidator;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;
import com.solnorix.widget.toast.ToastManager;

import java.util.HashMap;

/**
 * 签约页面
 */
public class EnterpriseSignActivity extends BaseActivity {
    @Bind(R.id.et_user_name)
    EditText mEtUserName;
    @Bind(R.id.et_mobile_number)
    EditText mEtMobileNumber;
    @Bind(R.id.et_id_card)
    EditText mEtIdCard;
    @Bind(R.id.tv_agreement)
    TextView mTvAgreement;
    @Bind(R.id.tv_sign)
    TextView mTvSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleResId() {
        return R.string.perfect_data;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_enterprise_sign;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setAgreementLinks(mTvAgreement);
    }

    @Override
    protected void initData() {
        super.initData();
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View view) {
                EnterpriseSignActivity.this.finish();
            }

            @Override
            public void onRightBtnClick(View view) {
            }
        });

        mTvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run as name present, phone present, phone format, ID present, ID format;
                // each failure shows its own message and returns without submitting.
                if (TextUtils.isEmpty(mEtUserName.getText().toString())) {
                    ToastManager.getPrimaryManager().show(R.string.please_input_name);
                    return;
                }
                if (TextUtils.isEmpty(mEtMobileNumber.getText().toString())) {
                    ToastManager.getPrimaryManager().show(R.string.user_manager_phone_null);
                    return;
                }
                if (!isValidPhone(mEtMobileNumber.getText().toString())) {
                    ToastManager.getPrimaryManager().show(R.string.mobile_error);
                    return;
                }
                if (TextUtils.isEmpty(mEtIdCard.getText().toString())) {
                    ToastManager.getPrimaryManager().show(R.string.please_input_certification_num);
                    return;
                }
                if (!IdCardValidator2.isValidIdNumber(mEtIdCard.getText().toString())) {
                    ToastManager.getPrimaryManager().show(R.string.modify_id_card_num_error);
                    return;
                }
                submitSign();
            }
        });
    }

    /**
     * 手机号格式是否正确
     */
    private boolean isValidPhone(final String phone) {
        // The number is normalized by PhoneFormatUtils before checking; an empty normalized result
        // is accepted, and otherwise PhoneValidator decides.
        String formatResult = PhoneFormatUtils.format(phone);
        return TextUtils.isEmpty(formatResult) || PhoneValidator.isValid(formatResult);
    }

    private void submitSign() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("realName", mEtUserName.getText().toString());
        // The phone is sent in its normalized form, while the name and ID number are sent as
        // typed.
        hashMap.put("phone", PhoneFormatUtils.format(mEtMobileNumber.getText().toString()));
        hashMap.put("idCardNo", mEtIdCard.getText().toString());

        // onSucceed forwards to handleSucceed, which runs the task's default success handling and
        // then closes the screen. onError also runs the default handling and closes it, so the
        // screen ends after either outcome.
        new SignEntProtocolTask(this) {
            @Override
            protected void onSucceed(Void result) {
                handleSucceed(result);
            }

            protected void handleSucceed(Void aVoid) {
                super.onSucceed(aVoid);
                EnterpriseSignActivity.this.finish();
            }

            @Override
            protected boolean isShowProgressDialog() {
                return true;
            }

            @Override
            protected void onError() {
                super.onError();
                EnterpriseSignActivity.this.finish();
            }
        }.execute(new TaskParams(hashMap));
    }

    private void setAgreementLinks(TextView textView) {
        try {
            // The span offsets below are fixed character positions in this string, so changing its
            // text requires moving them. An offset beyond its length makes setSpan throw, which
            // the catch swallows, leaving the agreement view without this text.
            String agreementLinks = getString(R.string.sign_agreement);
            SpannableString spannedString = new SpannableString(agreementLinks);

            ClickableSpan agreementSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The URL is read from the online config under this key at click time, not
                    // when the span is built.
                    AppUtils.openWebPage(context, AppUtils.getOnlineConfig("service_agreement_url"));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Because super is not called, the default link color is skipped along with
                    // the underline; the color comes from the ForegroundColorSpan applied below.
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    AppUtils.openWebPage(context, AppUtils.getOnlineConfig("privacy_treaty_url"));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            // End offsets are exclusive: 9 to 18 links nine characters and 19 to 25 links six,
            // leaving the character at index 18 plain between them.
            spannedString.setSpan(agreementSpan, 9, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedString.setSpan(privacySpan, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_AC1)), 9, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_AC1)), 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannedString);
            // LinkMovementMethod passes touches on the text to the ClickableSpans; without it the
            // links would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
