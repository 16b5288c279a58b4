/*
 * Runs the login screen, which switches between an enterprise mode (username and password) and a
 * driver mode (mobile number and SMS code). The mode flag is held by AppUtils: initViews reads it
 * to pick the visible form and the toggle label, and the login button reads it again on each
 * click. The password path logs in, registers push and reporting, then checks the company relation
 * and the enterprise protocol state before opening HomeActivity or a sign overlay. The driver path
 * checks the mobile, requests a code with a 30-second resend timer, then logs in straight to
 * HomeActivity.
 */
package com.solnorix.etc.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.solnorix.app.AppManager;
import com.solnorix.clientupdate.UpdateManager;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.http.task.IsEntProtocolSignedTask;
import com.solnorix.etc.http.task.MobileExistsTask;
import com.solnorix.etc.http.task.SendVerifyCodeTask;
import com.solnorix.etc.http.task.SignEntProtocolTask;
import com.solnorix.etc.model.entities.OrgRelation;
import com.solnorix.etc.model.CompanyRelationModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.common.HomeActivity;
import com.solnorix.etc.push.PushRegistrar;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.HttpTaskCallback;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.login.LoginManager;
import com.solnorix.login.model.Session;
import com.solnorix.proxy.config.ProxyInitializer;
import com.solnorix.remotereporter.ReportManager;
import com.solnorix.utils.LogUtil;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;
import com.solnorix.widget.toast.ToastManager;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {
    private static final String LOG_TAG = LoginActivity.class.getSimpleName();

    /**
     * ButterKnife fills these fields through LoginActivity$$ViewBinder when initViews calls bind,
     * so they are null before that.
     */
    @Bind(R.id.et_username)
    EditText mEtUsername;
    @Bind(R.id.et_password)
    EditText mEtPassword;
    @Bind(R.id.btn_login)
    FlatButton mLoginButton;
    @Bind(R.id.forget_psw)
    TextView mForget;
    @Bind(R.id.fl_dialog)
    FrameLayout mFlDialog;
    @Bind(R.id.btn_cancel)
    Button mBtnCancel;
    @Bind(R.id.btn_call)
    Button mBtnCall;
    @Bind(R.id.fl_sign)
    FrameLayout mFlSign;
    @Bind(R.id.tv_agreement)
    TextView mTvAgreement;
    @Bind(R.id.tv_charge_user_type)
    TextView mTvChargeUserType;
    @Bind(R.id.ll_enterprise)
    LinearLayout mLlEnterprise;
    @Bind(R.id.ll_driver)
    LinearLayout mLlDriver;

    /**
     * Set in onCreate and used as the Context for login calls, tasks and web pages started from
     * inner callbacks.
     */
    private Activity activity;
    /**
     * Passed as the credential type in loginByPassword; the password watcher sets it to "plain" on
     * every edit.
     */
    private String loginType = "plain";
    /**
     * Views of the driver (SMS code) form, looked up by hand in initViews from the auth-code
     * layout rather than bound by ButterKnife.
     */
    private EditText etAuthCode;
    private View authCodeLayout;
    private Button btnGetAuthCode;
    private EditText etAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ProxyInitializer.init(getApplicationContext());
        activity = this;
    }

    @Override
    protected int getTitleResId() {
        return R.string.login;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Must run before any @Bind field is used below.
        ButterKnife.bind(this);

        setupAgreementText(mTvAgreement);
        // Pre-fills the username with the account LoginManager holds, so a returning user only has
        // to type the password.
        mEtUsername.setText(LoginManager.getInstance().getAccount());
        // Clears the left title button's text and icons and sets the app name, then hides the
        // title bar entirely.
        titleBar.setLeftBtnText("");
        titleBar.setLeftBtnCompoundDrawables(null, null, null, null);
        titleBar.setTitleText(getString(com.solnorix.mapapi.R.string.app_name));
        setTitleVisibility(View.GONE);

        // These lookups search only inside the auth-code layout. That layout reuses the id
        // et_password, so the field found here is the code input, separate from mEtPassword.
        authCodeLayout = findViewById(R.id.layout_auth_code_login);
        etAuthCode = (EditText) authCodeLayout.findViewById(R.id.et_password);
        btnGetAuthCode = (Button) authCodeLayout.findViewById(R.id.btn_get_auth_code);
        etAccount = (EditText) authCodeLayout.findViewById(R.id.et_account);

        // The toggle label always names the other mode: in driver mode it offers enterprise login,
        // and the reverse. The click handler in initData keeps the same pairing.
        if (AppUtils.isDriverUser()) {
            mLlEnterprise.setVisibility(View.GONE);
            mLlDriver.setVisibility(View.VISIBLE);
            mTvChargeUserType.setText(getString(R.string.user_enterprise_login));
        } else {
            mLlEnterprise.setVisibility(View.VISIBLE);
            mLlDriver.setVisibility(View.GONE);
            mTvChargeUserType.setText(getString(R.string.user_driver_login));
        }
    }

    /**
     * Makes two ranges of the sign_agreement string into clickable links, each opening a URL read
     * from online config under its own key. Offsets have exclusive ends, so 9..18 covers
     * characters 9 through 17 and 19..25 covers 19 through 24. The string must be at least 25
     * characters long, or setSpan throws; the catch then logs the error and the TextView keeps its
     * old text.
     */
    private void setupAgreementText(TextView textView) {
        try {
            SpannableString spannableString = new SpannableString(getString(R.string.sign_agreement));

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AppUtils.openWebPage(activity, AppUtils.getOnlineConfig("service_agreement_url"));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Drops the underline ClickableSpan draws by default; the link colour comes
                    // from the separate ForegroundColorSpan below.
                    ds.setUnderlineText(false);
                }
            }, 9, 18, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    AppUtils.openWebPage(activity, AppUtils.getOnlineConfig("privacy_treaty_url"));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 19, 25, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The colour spans reuse the click-span ranges, so a change to one pair of offsets
            // must be made to the other.
            spannableString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.color_AC1)), 9, 18, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.color_AC1)), 19, 25, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannableString);
            // Without LinkMovementMethod the TextView would not deliver taps to the
            // ClickableSpans.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Sign overlay buttons. Accepting runs the sign task. Cancelling hides the overlay and
        // logs out the session that was just created, leaving the user on this screen.
        findViewById(R.id.btn_sign_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSignAndEnter();
            }
        });
        findViewById(R.id.btn_sign_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlSign.setVisibility(View.GONE);
                LoginManager.getInstance().logout();
            }
        });

        // Both handlers are empty, so taps on the title bar buttons do nothing.
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View view) {
            }

            @Override
            public void onRightBtnClick(View view) {
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the password field returns the credential type to "plain" before the
                // next password login.
                loginType = "plain";
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the mode at click time, because the toggle can change it after initViews.
                if (AppUtils.isDriverUser()) {
                    loginByAuthCode();
                } else {
                    loginByPassword();
                }
            }
        });

        mForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the forgot-password overlay. Tapping its backdrop or its cancel button
                // hides it again. Its call button opens the dialer with a fixed number filled in,
                // without placing the call.
                mFlDialog.setVisibility(View.VISIBLE);
            }
        });

        mFlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlDialog.setVisibility(View.GONE);
            }
        });

        mBtnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0123456789"));
                startActivity(intent);
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlDialog.setVisibility(View.GONE);
            }
        });

        mTvChargeUserType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored mode and swaps both forms and the label, mirroring the setup in
                // initViews.
                if (AppUtils.isDriverUser()) {
                    AppUtils.setDriverUser(false);
                    mLlEnterprise.setVisibility(View.VISIBLE);
                    mLlDriver.setVisibility(View.GONE);
                    mTvChargeUserType.setText(getString(R.string.user_driver_login));
                } else {
                    AppUtils.setDriverUser(true);
                    mLlEnterprise.setVisibility(View.GONE);
                    mLlDriver.setVisibility(View.VISIBLE);
                    mTvChargeUserType.setText(getString(R.string.user_enterprise_login));
                }
            }
        });
        btnGetAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the same empty and format checks as validateMobile. After that,
                // checkMobileForSms checks the number on the server before any SMS is sent.
                String mobile = etAccount.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    ToastManager.getPrimaryManager().show(getString(R.string.please_input_mobile));
                    return;
                }
                if (!AppUtils.isEmptyOrMobile(mobile)) {
                    ToastManager.getPrimaryManager().show(getString(R.string.mobile_error));
                    return;
                }

                checkMobileForSms(mobile);
            }
        });

    }

    /**
     * Checks the username, then the password, for emptiness, showing a toast for the first empty
     * one, before calling loginManually with the current loginType. On success it registers push,
     * records the user id and name with uid type 1 for reporting, then queries the company
     * relation; only an accepted relation continues to navigateAfterLogin. The login and
     * relation-query error callbacks are empty, so this method shows no message for them.
     */
    private void loginByPassword() {
        if (TextUtils.isEmpty(mEtUsername.getText().toString())) {
            ToastManager.getPrimaryManager().show(getString(R.string.username_is_empty));
        } else if (TextUtils.isEmpty(mEtPassword.getText().toString())) {
            ToastManager.getPrimaryManager().show(getString(R.string.password_is_empty));
        } else {
            LoginManager.getInstance().loginManually(activity,
                    mEtUsername.getText().toString(),
                    new LoginManager.Credential(loginType, mEtPassword.getText().toString()),
                    new HttpTaskCallback<Session>() {
                        @Override
                        public void onSucceed(Session result) {
                            LogUtil.logWarn(LOG_TAG, "login succeeded");
                            //初始化推送
                            PushRegistrar.register();
                            ReportManager.getInstance().setUserInfo(
                                    result.getUser().getId(),
                                    result.getUser().userName
                            );
                            ReportManager.getInstance().setUidType(1);

                            //查询用户关系
                            CompanyRelationModel.getInstance(CompanyRelationModel.class).queryCompanyRelation(
                                    activity,
                                    result.user.domainId,
                                    result.user.id,
                                    new ModelCallback<OrgRelation>() {
                                        @Override
                                        public void onSuccess(OrgRelation relation) {
                                            // The stored relation is removed first, so a null or
                                            // rejected relation (for example relationType 2)
                                            // leaves none behind. It is put back only when
                                            // accepted.
                                            StatsReporter.remove("OrgRelation");
                                            boolean validate = false;
                                            if (null != relation) {
                                                // only relation types 1 and 3 may log in
                                                if (1 == relation.relationType
                                                        || 3 == relation.relationType) {
                                                    StatsReporter.put("OrgRelation", relation);
                                                    validate = true;
                                                }
                                            }
                                            if (validate) {
                                                navigateAfterLogin();
                                            } else {
                                                ToastManager.getPrimaryManager().show(R.string.your_account_not_login);
                                            }
                                        }

                                        @Override
                                        public void onFailure(ErrorCode errorCode) {

                                        }
                                    });
                        }

                        @Override
                        public void onError(ErrorCode errorCode, TaskResult.Status status, Throwable t) {
                        }
                    }
            );
        }
    }

    /**
     * Returns false after a toast for an empty number, then for a number AppUtils rejects as a
     * mobile. The empty case is caught first, so the second check only sees non-empty input.
     */
    private boolean validateMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            ToastManager.getPrimaryManager().show(getString(R.string.please_input_mobile));
            return false;
        }
        if (!AppUtils.isEmptyOrMobile(mobile)) {
            ToastManager.getPrimaryManager().show(getString(R.string.mobile_error));
            return false;
        }
        return true;
    }

    /**
     * Codes shorter than four characters are refused: "123" gives the invalid-code toast, while
     * "1234" passes. No upper length or digit check is made here.
     */
    private boolean validateAuthCode(String authCode) {
        if (TextUtils.isEmpty(authCode)) {
            showToastText(getString(R.string.err_auth_code_required));
            return false;
        }
        if (authCode.length() < 4) {
            showToastText(getString(R.string.err_invalid_auth_code));
            return false;
        }
        return true;
    }

    /**
     * Validates the mobile, then the code, stopping at the first failure, and logs in with the
     * DRIVER_LOGIN scene. Success repeats the push and reporting setup of the password path but
     * goes straight to HomeActivity, with no relation or protocol check. An error calls
     * UpdateManager.startUpdateCompat instead of showing a message.
     */
    private void loginByAuthCode() {
        String mobile = etAccount.getText().toString();
        String verificationCode = etAuthCode.getText().toString();
        if (!validateMobile(mobile)) {
            return;
        }
        if (!validateAuthCode(verificationCode)) {
            return;
        }
        LoginManager.getInstance().loginWithVerificationCode(activity,
                "DRIVER_LOGIN",
                mobile, verificationCode,
                new HttpTaskCallback<Session>() {
                    @Override
                    public void onSucceed(Session result) {
                        LogUtil.logWarn(LOG_TAG, "login succeeded");
                        //初始化推送
                        PushRegistrar.register();
                        ReportManager.getInstance().setUserInfo(
                                result.getUser().getId(),
                                result.getUser().userName
                        );
                        ReportManager.getInstance().setUidType(1);

                        Intent intent = new Intent(activity, HomeActivity.class);
                        startActivity(intent);
                        // finish removes the login screen, so Back from HomeActivity does not
                        // return here.
                        finish();
                    }

                    @Override
                    public void onError(ErrorCode errorCode, TaskResult.Status status, Throwable t) {
                        UpdateManager.startUpdateCompat(true, false);
                    }
                });
    }

    /**
     * Asks the server for the enterprise protocol state, sending an empty parameter map and
     * showing a progress dialog. Result "2" keeps the user here with the sign overlay visible.
     * Result "3" opens HomeActivity with need_sign set to true. Any other result, and any error,
     * opens HomeActivity plainly and closes this screen.
     */
    private void navigateAfterLogin() {
        HashMap<String, Object> params = new HashMap<>();

        new IsEntProtocolSignedTask(this) {
            @Override
            protected void onSucceed(String result) {
                super.onSucceed(result);
                if ("2".equals(result)) {// 显示签约对话框
                    mFlSign.setVisibility(View.VISIBLE);
                } else if ("3".equals(result)) {
                    Intent intent = new Intent(mActivity, HomeActivity.class);
                    intent.putExtra("need_sign", true);
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(new Intent(mActivity, HomeActivity.class));
                    finish();
                }
            }

            @Override
            protected boolean isShowProgressDialog() {
                return true;
            }

            @Override
            protected void onError() {
                super.onError();
                startActivity(new Intent(mActivity, HomeActivity.class));
                finish();
            }
        }.execute(new TaskParams(params));
    }

    /**
     * Signs the enterprise protocol with a progress dialog. Success and error both hide the
     * overlay and go to HomeActivity, so a failed sign does not stop entry.
     */
    private void confirmSignAndEnter() {
        HashMap<String, Object> params = new HashMap<>();

        new SignEntProtocolTask(this) {
            @Override
            protected void onSucceed(Void result) {
                super.onSucceed(result);
                mFlSign.setVisibility(View.GONE);
                startActivity(new Intent(mActivity, HomeActivity.class));
                finish();
            }

            @Override
            protected boolean isShowProgressDialog() {
                return true;
            }

            @Override
            protected void onError() {
                super.onError();
                mFlSign.setVisibility(View.GONE);
                startActivity(new Intent(mActivity, HomeActivity.class));
                finish();
            }
        }.execute(new TaskParams(params));
    }

    /**
     * Checks the mobile with type FIND_PWD and bizDept "etc". Only onSucceed chains to
     * sendAuthCode, so a failure handled by the task's base class stops before any code is
     * requested.
     */
    private void checkMobileForSms(final String mobile) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "FIND_PWD");
        params.put("bizDept", "etc");
        new MobileExistsTask(this) {

            @Override
            protected void onSucceed(Void result) {
                super.onSucceed(result);
                sendAuthCode(mobile);
            }
        }.execute(new TaskParams(params));
    }

    /**
     * Requests a DRIVER_LOGIN code by SMS. On success it starts a 30-second timer on the get-code
     * button, ticking every second, and shows a sending toast. The timer starts only after the
     * server accepts, so a failed request leaves the button enabled.
     */
    private void sendAuthCode(String mobile) {
        new SendVerifyCodeTask(this) {
            @Override
            protected void onSucceed(String result) {
                super.onSucceed(result);
                new AuthCodeCountDownTimer(30000L,
                        1000L, btnGetAuthCode, LoginActivity.this).start();
                ToastManager.getPrimaryManager().show(R.string.sms_is_sending).show();
            }

        }.requestVerifyCode(
                mobile, "DRIVER_LOGIN", "SMS", false);
    }


    /**
     * Disables the button for the countdown and shows the remaining whole seconds on each tick,
     * then restores a re-get label and re-enables the button. It keeps a Context to format
     * strings, because a static nested class has no reference to the activity.
     */
    private static class AuthCodeCountDownTimer extends CountDownTimer {
        private final TextView view;
        private final Context context;

        public AuthCodeCountDownTimer(long millisInFuture, long countDownInterval,
                                      TextView countDownButton, Context context) {
            super(millisInFuture, countDownInterval);
            this.view = countDownButton;
            this.context = context;
            view.setEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 29400 ms left shows "29".
            view.setText(context.getString(R.string.format_count_down,
                    String.valueOf(millisUntilFinished / 1000L)));
        }

        @Override
        public void onFinish() {
            view.setText(R.string.reget_auth_code);
            view.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppManager.getInstance().finishAllActivities();
        finish();
    }
}
