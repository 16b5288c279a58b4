/*
 * Lets a signed-in user reset their password with an SMS verification code and then signs them in
 * again with the new password. initViews picks the phone number from the session profile, taking
 * bindMobile first and then mobile. initData uses that number either to hide the phone-entry row
 * or to leave it visible. Tapping the get-code text validates or adopts a number and sends a
 * RESET_PWD code request; on success it starts a 20-second countdown that keeps the text
 * unclickable. Tapping submit checks the form, sends the number, code and new password, and on
 * success logs in again and closes the screen.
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
import com.solnorix.etc.http.task.GetVerify4CodeTask;
import com.solnorix.etc.http.task.ResetPasswordTask;
import com.solnorix.etc.http.task.VerifyCodeType;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.PhoneFormatUtils;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.LoginManager;
import com.solnorix.login.SessionStore;
import com.solnorix.login.model.Session;
import com.solnorix.login.model.SimpleProfile;
import com.solnorix.remotereporter.ReportManager;
import com.solnorix.utils.validator.PhoneValidator;
import com.solnorix.widget.toast.ToastManager;

import java.util.HashMap;
import java.util.Map;

public class ResetPassWordActivity extends BaseActivity {
    /**
     * Number used by both requests. It stays empty when the profile has no usable number, until
     * requestVerifyCode adopts the typed one.
     */
    private String phoneNumber = "";
    //发送验证码计时器，20秒
    private static final long TOTAL_TIME = 20 * 1000;

    @Bind(R.id.tv_get_code)
    TextView mTvGetCode;
    @Bind(R.id.tv_phone)
    TextView mTvPhone;
    @Bind(R.id.ll_phone)
    LinearLayout mLlPhone;
    @Bind(R.id.et_phone)
    EditText mEtPhone;
    @Bind(R.id.et_code)
    EditText mEtCode;
    @Bind(R.id.et_password)
    EditText mEtPassWord;
    @Bind(R.id.et_password_retry)
    EditText mEtPassWordRetry;
    @Bind(R.id.tv_submit)
    TextView mTvSubmit;

    /**
     * 计时器
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(TOTAL_TIME, 1000L) {
        // Called about once per second while counting down. Integer division truncates, so 19,600
        // ms remaining shows as 19, and the text is kept unclickable on every tick.
        @Override
        public void onTick(long millisUntilFinished) {
            mTvGetCode.setText(getString(R.string.count_down_format, millisUntilFinished / 1000L));
            mTvGetCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Re-enables the text and switches it to the retry label so another code can be
            // requested.
            mTvGetCode.setClickable(true);
            mTvGetCode.setText(R.string.find_input_get_code_retry);
        }
    };

    @Override
    protected int getTitleResId() {
        return R.string.reset_password_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void initViews() {
        // Fields are bound before the base setup runs, so the views are non-null from here on.
        ButterKnife.bind(this);
        super.initViews();
        // bindMobile wins over mobile. If neither passes isValidPhone, phoneNumber keeps its empty
        // default, and initData will then show the phone-entry row.
        SimpleProfile simpleProfile = SessionStore.getInstance().getSession().getUser();
        if (simpleProfile != null) {
            if (isValidPhone(simpleProfile.bindMobile)) {
                phoneNumber = simpleProfile.bindMobile;
            } else if (isValidPhone(simpleProfile.mobile)) {
                phoneNumber = simpleProfile.mobile;
            }
        }

    }

    /**
     * Null or empty input is rejected before formatting. Otherwise the number is normalized by
     * PhoneFormatUtils, and PhoneValidator checks the formatted form.
     */
    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }

        String formattedPhone = PhoneFormatUtils.format(phone);
        return PhoneValidator.isMobile(formattedPhone);
    }


    /**
     * Requests a reset-password verification code. If the profile gave no valid number, the phone
     * field is checked first: an empty or invalid entry shows a toast and sends nothing. Once a
     * number is adopted, later calls reuse it unless the phone field is still shown, in which case
     * the field is checked again.
     */
    private void requestVerifyCode() {
        if (mLlPhone.getVisibility() == View.VISIBLE || !isValidPhone(phoneNumber)) {
            if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                Toast.makeText(this, R.string.user_manager_phone_null, Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            if (!isValidPhone(mEtPhone.getText().toString())) {
                ToastManager.getPrimaryManager().show(R.string.mobile_error);
                return;
            }
            // Adopts the raw typed text rather than the formatted form that passed validation,
            // then refreshes the displayed number.
            phoneNumber = mEtPhone.getText().toString();
            if (mTvPhone != null) {
                mTvPhone.setText(String.format(getString(R.string.find_phone_ex), phoneNumber));
            }
        }

        // type is the enum constant's name, and bizDept is fixed to "etc".
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("type", VerifyCodeType.RESET_PWD.name());
        params.put("bizDept", "etc");
        new GetVerify4CodeTask(this) {
            // onSucceed forwards to onVerifyCodeSent, which runs the task's own success handling
            // through super.onSucceed before starting the countdown. The timer is started only on
            // this success path.
            @Override
            protected void onSucceed(Void result) {
                onVerifyCodeSent(result);
            }

            protected void onVerifyCodeSent(Void result) {
                super.onSucceed(result);
                countDownTimer.start();
            }
        }.execute(new TaskParams(params));

    }

    /**
     * Sends phoneNumber as last set by initViews or requestVerifyCode, together with the typed
     * code and new password. The submit listener calls this only after validateInput has passed.
     */
    private void resetPassword() {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("code", mEtCode.getText().toString());
        // Held in a final local so the anonymous task can hand the same password to
        // loginWithNewPassword after the reset succeeds.
        final String newPassword = mEtPassWord.getText().toString();
        params.put("pwd", newPassword);
        new ResetPasswordTask(this) {
            @Override
            protected void onSucceed(Void result) {
                onResetSucceed(result);
            }

            // The toast and the login call are issued before finish closes this screen. The login
            // itself completes later, through its own callback.
            protected void onResetSucceed(Void result) {
                super.onSucceed(result);
                Toast.makeText(ResetPassWordActivity.this, R.string.reset_password_success, Toast.LENGTH_SHORT).show();
                loginWithNewPassword(newPassword);
                ResetPassWordActivity.this.finish();
            }
        }.execute(new TaskParams(params));
    }

    /**
     * Signs in again under the session user's userName with a credential tagged "plain", and does
     * nothing if the session has no user. On success the report manager is bound to the new
     * session user's id and name and set to report mode 1. The error callback is empty, so a
     * failed login shows nothing.
     */
    private void loginWithNewPassword(String plainPassword) {
        SimpleProfile user = SessionStore.getInstance().getSession().getUser();
        if (user == null) {
            return;
        }
        String userName = user.userName;
        LoginManager.Credential credential = new LoginManager.Credential("plain", plainPassword);
        LoginManager.getInstance().loginManually(mActivity, userName, credential, new HttpTaskCallback<Session>() {
            @Override
            public void onSucceed(Session result) {
                ReportManager.getInstance().bindUser(result.getUser().getId(), result.getUser().userName);
                ReportManager.getInstance().setReportMode(1);
            }

            @Override
            public void onError(ErrorCode errorCode, TaskResult.Status status, Throwable throwable) {

            }
        }, true);
    }

    /**
     * Stops at the first failure and shows its toast. The checks run in this order: code present,
     * password present, password accepted by AppUtils.isPasswordValid, retry equal to password. An
     * empty retry with a non-empty password fails the last check.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(mEtCode.getText().toString())) {
            Toast.makeText(this, R.string.reset_old_password_null, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        if (TextUtils.isEmpty(mEtPassWord.getText().toString())) {
            Toast.makeText(this, R.string.find_code_null, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!AppUtils.isPasswordValid(mEtPassWord.getText().toString())){
            Toast.makeText(this, R.string.str_easy_validate_pwd_format, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!mEtPassWord.getText().toString().equals(mEtPassWordRetry.getText().toString())) {
            Toast.makeText(this, R.string.user_manager_password_not_same_null, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // 如果已绑定手机号,则隐藏输入手机号区域，并显示已绑定手机号
        if (isValidPhone(phoneNumber)) {
            mEtPhone.setText(phoneNumber);
            mLlPhone.setVisibility(View.GONE);
        } else {
            mEtPhone.setText(phoneNumber);
            mLlPhone.setVisibility(View.VISIBLE);
        }
        if (mTvPhone != null) {
            mTvPhone.setText(String.format(getString(R.string.find_phone_ex), phoneNumber));
        }

        // Submitting goes through validateInput first, so resetPassword only runs with a code and
        // a matching, format-valid password.
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    resetPassword();
                }
            }
        });

        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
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
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before teardown stops pending ticks, so onTick and onFinish no longer update
        // mTvGetCode once the screen is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
