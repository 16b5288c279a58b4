/*
 * Drives a two-stage form. The user first enters a phone number, which is validated and then
 * hidden in favour of a code field, and an SMS code of type FIND_PWD is requested from the server.
 * The submit button switches behaviour on phoneConfirmed. Before it is set, submit validates the
 * phone and requests a code. After it is set, submit checks the typed code and, on success, opens
 * FindPassWordActivity with the returned token and the phone. codeSent and a 20-second
 * SmsCountDownTimer together gate the resend link, which shows the remaining seconds while a code
 * is fresh.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.CheckVerifyCodeTask;
import com.solnorix.etc.http.task.GetVerify4CodeTask;
import com.solnorix.etc.http.task.VerifyCodeType;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.PhoneFormatUtils;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.widget.toast.ToastManager;

import java.util.HashMap;

public class GetSmsCodeActivity extends BaseActivity {
    @Bind(R.id.ll_phone)
    LinearLayout mLlPhone;
    @Bind(R.id.et_phone)
    EditText mEtPhone;
    @Bind(R.id.ll_code)
    LinearLayout mLlCode;
    @Bind(R.id.et_code)
    EditText mEtCode;
    @Bind(R.id.tv_code_tip)
    TextView mTvCodeTip;
    @Bind(R.id.tv_get_code)
    TextView mTvGetCode;
    @Bind(R.id.tv_submit)
    TextView mTvSubmit;

    /**
     * Set only by checkPhoneAndShowCodeInput and never reset, so after the first valid number the
     * submit button only verifies codes.
     */
    private boolean phoneConfirmed = false;
    /**
     * True from a successful code request until the countdown finishes. While true, the resend
     * link ignores taps and updateCountdownText shows seconds instead of the retry label.
     */
    private boolean codeSent = false;
    /**
     * The number as typed, not the formatted form used for validation. It is captured when the
     * phone stage is confirmed and sent with both requests.
     */
    private String phone;
    private SmsCountDownTimer countDownTimer;

    @Override
    protected int getTitleResId() {
        return R.string.find_password_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_get_sms_code;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        super.initViews();
        // 20 seconds in total, ticking each second. It is created once and started again by each
        // successful code request.
        countDownTimer = new SmsCountDownTimer(20 * 1000, 1000);
    }

    /**
     * Only a successful request marks the code as sent and starts the countdown, so a failed
     * request leaves the resend link enabled.
     */
    private void requestVerifyCode() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("type", VerifyCodeType.FIND_PWD.name());
        map.put("bizDept", "etc");
        new GetVerify4CodeTask(this) {
            @Override
            protected void onSucceed(final Void result) {
                super.onSucceed(result);
                codeSent = true;
                countDownTimer.start();
            }
        }.execute(new TaskParams(map));
    }

    /**
     * The success result string is forwarded as the token extra together with the phone. This
     * screen does not finish, so it stays on the back stack.
     */
    private void verifyCodeAndProceed() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("code", mEtCode.getText().toString());
        map.put("type", VerifyCodeType.FIND_PWD.name());
        new CheckVerifyCodeTask(this) {
            @Override
            protected void onSucceed(final String result) {
                super.onSucceed(result);
                Intent intent = new Intent(GetSmsCodeActivity.this, FindPassWordActivity.class);
                intent.putExtra("token", result);
                intent.putExtra("phone", phone);
                startActivity(intent);
            }
        }.execute(new TaskParams(map));
    }

    /**
     * Returns false with no state change on empty or invalid input, so the next tap on submit
     * repeats this check. On success it swaps the phone row for the code row.
     */
    private boolean checkPhoneAndShowCodeInput() {
        if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
            Toast.makeText(this, R.string.user_manager_phone_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isPhoneValid(mEtPhone.getText().toString())) {
            ToastManager.getPrimaryManager().show(R.string.mobile_error);
            return false;
        }
        phoneConfirmed = true;
        phone = mEtPhone.getText().toString();
        if (mLlPhone != null) {
            mLlPhone.setVisibility(View.GONE);
        }
        if (mLlCode != null) {
            mLlCode.setVisibility(View.VISIBLE);
        }
        if (mTvCodeTip != null) {
            // find_code_send is used as a format string with the phone as its one argument.
            mTvCodeTip.setText(
                String.format(getString(R.string.find_code_send), phone));
        }
        return true;
    }

    private boolean validateCodeInput() {
        if (TextUtils.isEmpty(mEtCode.getText().toString())) {
            Toast.makeText(this, R.string.find_code_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    // An empty formatted number is accepted as well
    private boolean isPhoneValid(String phone) {
        // The format step runs first, so AppUtils.isMobileNumber sees the formatted string rather
        // than the raw text that the caller later stores.
        phone = PhoneFormatUtils.format(phone);
        return TextUtils.isEmpty(phone) || AppUtils.isMobileNumber(phone);
    }

    /**
     * Each tick shows whole seconds left; finishing re-enables resending.
     */
    class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 19,400 ms remaining shows as 19s.
            updateCountdownText(millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // codeSent must be cleared before the update so that the label takes the retry branch.
            codeSent = false;
            updateCountdownText(0);
        }
    }

    /**
     * The branch is chosen by codeSent, not by remainSeconds. It shows either the countdown in the
     * hint colour or the retry label in color_AC1.
     */
    private void updateCountdownText(long remainSeconds) {
        if (mTvGetCode != null) {
            if (codeSent) {
                mTvGetCode.setTextColor(getResources().getColor(R.color.c5_text_hint_color));
                mTvGetCode.setText(remainSeconds + "s");
            } else {
                mTvGetCode.setTextColor(getResources().getColor(R.color.color_AC1));
                mTvGetCode.setText(getString(R.string.find_retry_get_code));
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // One button serves both stages, and phoneConfirmed decides which action runs.
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phoneConfirmed) {
                    if (validateCodeInput()) {
                        verifyCodeAndProceed();
                    }
                } else {
                    if (checkPhoneAndShowCodeInput()) {
                        requestVerifyCode();
                    }
                }
            }
        });

        // Taps are ignored while codeSent is true, that is, during the 20-second countdown.
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!codeSent) {
                    requestVerifyCode();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks once the activity is being destroyed, so the timer no longer updates
        // its views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen even in the code stage; it does not return to the phone stage.
        finish();
    }
}
