/*
 * Edits one company user: reads the user's id, name and phone from the launching intent, prefills
 * the form, and on submit validates it and sends an info update. When that update succeeds, a
 * password reset can follow. The changePassword flag is flipped by the checkbox icon and decides
 * three things: whether the password section is shown, whether validateForm checks the password
 * fields, and whether submitUserInfo's success callback goes on to resetPassword. The screen calls
 * finish only in the success callback of the last request in the chain. Neither onError override
 * calls finish.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.http.task.ResetSaasUserPasswordTask;
import com.solnorix.etc.http.task.UpdateSaasUserInfoTask;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.IdCardValidator2;
import com.solnorix.etc.utils.PhoneFormatUtils;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.widget.toast.ToastManager;

import java.util.HashMap;

public class UserEditActivity extends BaseActivity {
    @Bind(R.id.tv_login_name)
    TextView mTvLoginName;
    @Bind(R.id.tv_modify)
    ImageView mTvModify;
    @Bind(R.id.et_password)
    EditText mEtPassword;
    @Bind(R.id.et_check_password)
    EditText mEtCheckPassword;
    @Bind(R.id.et_phone)
    EditText mEtPhone;
    @Bind(R.id.btn_submit)
    FlatButton mBtnSubmit;
    @Bind(R.id.ll_password)
    LinearLayout mLlPassword;
    @Bind(R.id.et_id_card)
    EditText mEtIdCard;
    @Bind(R.id.et_real_name)
    EditText mEtRealName;
    /**
     * Starts false, so the password fields are ignored until the checkbox icon is tapped.
     */
    private boolean changePassword = false;
    /**
     * Comes from the "userId" extra and is sent unchanged in both requests. It is never checked
     * for null here.
     */
    private String userId;
    protected String userName;
    protected String phone;

    @Override
    protected int getTitleResId() {
        return R.string.user_manager_edit;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_edit;
    }

    @Override
    protected void initViews() {
        // Binding comes first so the @Bind fields are set before the superclass call and the
        // setText calls below.
        ButterKnife.bind(this);
        super.initViews();
        // These keys are the ones UserListAdapter puts when it opens this screen from a row's edit
        // button.
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");

        mTvLoginName.setText(userName);
        mEtPhone.setText(phone);
    }

    /**
     * Sends the user id and the raw password text. It runs only from the info update's success
     * callback, after validateForm has checked the password and its confirmation.
     */
    private void resetPassword() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pwd", mEtPassword.getText().toString());
        new ResetSaasUserPasswordTask(this) {
            @Override
            protected void onSucceed(String s) {
                super.onSucceed(s);
                // Reached only when the info update and then the reset have both succeeded. This
                // is the chain's final step.
                finish();
            }

            @Override
            protected void onError(TaskResult.Status status) {
                super.onError(status);
            }
        }.execute(new TaskParams(params));
    }

    /**
     * The phone is sent in the normalized form the validation checks. The password
     * reset starts only after this update succeeds, so a failed update never changes the password.
     * A failed reset after a successful update leaves the info change in place and keeps the
     * screen open.
     */
    private void submitUserInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("mobile", PhoneFormatUtils.normalizePhone(mEtPhone.getText().toString()));
        params.put("icNo", mEtIdCard.getText().toString());
        params.put("realName", mEtRealName.getText().toString());
        new UpdateSaasUserInfoTask(this) {
            @Override
            protected void onSucceed(String s) {
                super.onSucceed(s);
                if (changePassword) {
                    resetPassword();
                } else {
                    finish();
                }
            }

            @Override
            protected void onError(TaskResult.Status status) {
                super.onError(status);
            }
        }.execute(new TaskParams(params));
    }

    // A number that normalizes to empty is accepted here
    private boolean isValidPhone(String phone) {
        phone = PhoneFormatUtils.normalizePhone(phone);
        return TextUtils.isEmpty(phone) || AppUtils.isMobileNumber(phone);
    }

    /**
     * Runs the checks in a fixed order: phone, real name, ID card number, then the password fields
     * only when changePassword is on. A toast is shown for the first failing check and nothing
     * after it is checked. The method returns true only when every check that applies passes.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
            Toast.makeText(this, R.string.user_manager_phone_null, Toast.LENGTH_SHORT).show();
        } else if (!isValidPhone(mEtPhone.getText().toString())) {
            ToastManager.getPrimaryManager().show(R.string.mobile_error);
        } else if (TextUtils.isEmpty(mEtRealName.getText().toString())) {
            Toast.makeText(this, R.string.user_real_name_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtIdCard.getText().toString())) {
            ToastManager.getPrimaryManager().show(R.string.please_input_certification_num);
        } else if (!IdCardValidator2.isValidIdNumber(mEtIdCard.getText().toString())) {
            ToastManager.getPrimaryManager().show(R.string.modify_id_card_num_error);
        } else {
            if (changePassword) {
                if (TextUtils.isEmpty(mEtPassword.getText().toString())) {
                    Toast.makeText(this, R.string.user_manager_password_null, Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isPasswordValid(mEtPassword.getText().toString())) {
                    Toast.makeText(this, R.string.str_easy_validate_pwd_format, Toast.LENGTH_SHORT).show();
                } else if (!mEtPassword.getText().toString().equals(mEtCheckPassword.getText().toString())) {
                    Toast.makeText(this, R.string.user_manager_password_not_same_null, Toast.LENGTH_SHORT).show();
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
        // Reached when any check fails. Its toast has already been shown.
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the whole form passes, so a rejected form makes no
                // request.
                if (validateForm()) {
                    submitUserInfo();
                }
            }
        });
        mTvModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag, the checkbox drawable and the visibility of the password section
                // always flip together. Text typed into the hidden fields is kept but neither
                // validated nor sent while the flag is off.
                if (changePassword) {
                    changePassword = false;
                    mTvModify.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_checkbox_normal));
                    mLlPassword.setVisibility(View.GONE);
                } else {
                    changePassword = true;
                    mTvModify.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_checkbox_pressed));
                    mLlPassword.setVisibility(View.VISIBLE);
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
    public void onBackPressed() {
        // No result is set. UserListActivity reloads on request code 100 whatever the result code,
        // so backing out still triggers a reload there.
        finish();
    }
}
