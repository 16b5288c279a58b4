/*
 * Collects a new user's login name, phone, real name, ID number and password, validates them, and
 * registers the user in two server calls. The submit button runs validateForm; if it passes,
 * submitUserAccount creates the account. When that succeeds, submitUserRole sends the returned
 * user id with the role data. Both requests attach the organization and company ids from the
 * OrgRelation held by StatsReporter, when one is present. After the second call the screen closes,
 * whether that call succeeds or fails.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.stats.reporter.StatsReporter;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.http.task.RegisterCompanyUserTask;
import com.solnorix.etc.http.task.RegisterSaasUserTask;
import com.solnorix.etc.model.entities.OrgRelation;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.IdCardValidator2;
import com.solnorix.etc.utils.PhoneFormatUtils;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.utils.validator.PhoneValidator;
import com.solnorix.widget.toast.ToastManager;

import java.util.HashMap;

public class UserAddActivity extends BaseActivity {
    @Bind(R.id.et_login_name)
    EditText mEtLoginName;
    @Bind(R.id.et_password)
    EditText mEtPassword;
    @Bind(R.id.et_check_password)
    EditText mEtCheckPassword;
    @Bind(R.id.et_id_card)
    EditText mEtIdCard;
    @Bind(R.id.btn_submit)
    FlatButton mBtnSubmit;
    @Bind(R.id.et_phone)
    EditText mEtPhone;
    @Bind(R.id.et_real_name)
    EditText mEtRealName;

    @Override
    protected int getTitleResId() {
        return R.string.user_manager_add;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_add;
    }

    @Override
    protected void initViews() {
        // Views are bound before the base setup, so the fields are set from here on.
        ButterKnife.bind(this);
        super.initViews();
    }

    /**
     * 判断是否含有emoji表情
     */
    public static boolean hasEmojiCharacters(String source) {
        // Scans the UTF-16 chars left to right and returns true at the first match. An empty
        // string returns false, and a null one throws when its length is read.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // A high surrogate is combined with the following char into one code point; a high
            // surrogate in the last position is skipped. Example: 0xD83D then 0xDE00 gives
            // 0x3D*0x400 + 0x200 + 0x10000 = 0x1F600, which is inside the checked range, so the
            // method returns true.
            if (codePoint >= 0xD800 && codePoint <= 0xDBFF) {
                if (source.length() > 1 && i < source.length() - 1) {
                    // 由代理对计算出实际码点
                    char ls = source.charAt(i + 1);
                    int uc = ((codePoint - 0xD800) * 0x400) + (ls - 0xDC00) + 0x10000;
                    if (uc >= 0x1D000 && uc <= 0x1F77F) {
                        return true;
                    }
                }
            }
            else if (codePoint >= 0x2100 && codePoint <= 0x27FF && codePoint != 0x263B) {
                return true;
            }
            else if ( codePoint >= 0x2B05 && codePoint <= 0x2B07 ) {
                return true;
            }
            else if (codePoint >= 0x2934 && codePoint <= 0x2935) {
                return true;
            }
            else if (codePoint >= 0x3297 && codePoint <= 0x3299) {
                return true;
            }
            else if (codePoint == 0xA9 || codePoint == 0xAE || codePoint == 0x303D
                    || codePoint == 0x3030 || codePoint == 0x2B55 || codePoint == 0x2B1C
                    || codePoint == 0x2B1B || codePoint == 0x2B50 || codePoint == 0x231A) {
                return true;
            } else {
                // Any other char, including a low surrogate visited on the next pass, matches when
                // the char after it is 0x20E3. For example, "1" followed by 0x20E3 returns true.
                if (source.length() > 1 &&
                        i < source.length() - 1) {
                    char hs = source.charAt(i + 1);
                    if (hs == 0x20e3) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only the first failing check shows a toast. The order is: login name present and emoji-free,
     * phone present and valid, real name present, ID present and accepted by IdCardValidator2,
     * password present and accepted by AppUtils, then confirmation equal to password.
     */
    private boolean validateForm() {
        boolean verify = false;
        if (TextUtils.isEmpty(mEtLoginName.getText().toString())) {
            Toast.makeText(this, R.string.user_manager_login_name_null, Toast.LENGTH_SHORT)
                    .show();
        }else if (hasEmojiCharacters(mEtLoginName.getText().toString())) {
            Toast.makeText(this, R.string.user_manager_login_name_not_fuhao, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
            Toast.makeText(this, R.string.user_manager_phone_null, Toast.LENGTH_SHORT).show();
        } else if (!isValidOptionalPhone(mEtPhone.getText().toString())) {
            ToastManager.getPrimaryManager().show(R.string.mobile_error);
        } else if (TextUtils.isEmpty(mEtRealName.getText().toString())) {
            Toast.makeText(this, R.string.user_real_name_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtIdCard.getText().toString())) {
            ToastManager.getPrimaryManager().show(R.string.please_input_certification_num);
        } else if (!IdCardValidator2.isValidIdNumber(mEtIdCard.getText().toString())) {
            ToastManager.getPrimaryManager().show(R.string.modify_id_card_num_error);
        } else if (TextUtils.isEmpty(mEtPassword.getText().toString())) {
            Toast.makeText(this, R.string.user_manager_password_null, Toast.LENGTH_SHORT).show();
        } else if (!AppUtils.isPasswordValid(mEtPassword.getText().toString())) {
            Toast.makeText(this, R.string.str_easy_validate_pwd_format, Toast.LENGTH_SHORT).show();
        } else if (!mEtPassword.getText().toString().equals(mEtCheckPassword.getText().toString())) {
            Toast.makeText(this, R.string.user_manager_password_not_same_null, Toast.LENGTH_SHORT)
                    .show();
        } else {
            verify = true;
        }
        return verify;
    }

    /**
     * True when formatting yields an empty string or when the formatted text is a mobile number.
     * validateForm has already rejected empty raw input before calling this.
     */
    private boolean isValidOptionalPhone(String phone) {
        String formattedPhone = PhoneFormatUtils.format(phone);
        return TextUtils.isEmpty(formattedPhone) || PhoneValidator.isMobile(formattedPhone);
    }

    /**
     * relationType is always "3". The organization and company ids come from the OrgRelation
     * cached in StatsReporter. If none is cached, both keys are left out rather than sent as null.
     */
    private void submitUserAccount() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", mEtLoginName.getText().toString());
        params.put("pwd", mEtPassword.getText().toString());
        // Only the phone is sent in formatted form; username and password go as typed.
        params.put("mobile", PhoneFormatUtils.format(mEtPhone.getText().toString()));
        params.put("relationType", "3");
        OrgRelation orgRelation = (OrgRelation) StatsReporter.get("OrgRelation");
        if (orgRelation != null) {
            params.put("organizationId", orgRelation.organizationId);
            params.put("companyId", orgRelation.companyId);
        }
        // The returned user id feeds submitUserRole, so the role call runs only after account
        // creation succeeds. onError just defers to the task's own handling and leaves the screen
        // open.
        new RegisterSaasUserTask(this) {
            @Override
            protected void onSucceed(String userId) {
                onUserCreated(userId);
            }

            protected void onUserCreated(String userId) {
                super.onSucceed(userId);
                submitUserRole(userId);
            }

            @Override
            protected void onError(TaskResult.Status status) {
                super.onError(status);
            }
        }.execute(new TaskParams(params));
    }

    /**
     * roleId is fixed at "11". Real name and ID number are sent as typed, and userId is the value
     * returned by RegisterSaasUserTask.
     */
    private void submitUserRole(String userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("roleId", "11");
        params.put("realname", mEtRealName.getText().toString());
        params.put("icNo", mEtIdCard.getText().toString());
        OrgRelation orgRelation = (OrgRelation) StatsReporter.get("OrgRelation");
        if (orgRelation != null) {
            params.put("organizationId", orgRelation.organizationId);
            params.put("companyId", orgRelation.companyId);
        }
        // Both the success and the error path call finish after the task's own handling, so the
        // screen closes either way.
        new RegisterCompanyUserTask(this) {
            @Override
            protected void onSucceed(String result) {
                onRoleAssigned(result);
            }

            protected void onRoleAssigned(String result) {
                super.onSucceed(result);
                UserAddActivity.this.finish();
            }

            @Override
            protected void onError() {
                super.onError();
                UserAddActivity.this.finish();
            }
        }.execute(new TaskParams(params));
    }

    @Override
    protected void initData() {
        super.initData();
        // The form is checked on every tap, and account creation starts only when validateForm
        // returns true.
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    submitUserAccount();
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
        finish();
    }
}
