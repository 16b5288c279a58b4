/*
 * Sets a new company-account password using a token from the Intent. The submit button runs
 * validateInput, which stores the password only if every check passes, and only then calls
 * resetPassword. On success, the user is sent back to the login screen.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.ModifyPasswordTask;
import com.solnorix.etc.login.LoginActivity;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.task.TaskParams;

import java.util.HashMap;

public class FindPassWordActivity extends BaseActivity {
    @Bind(R.id.et_password)
    EditText mEtPassWord;
    @Bind(R.id.et_password_retry)
    EditText mEtPassWordRetry;
    @Bind(R.id.tv_submit)
    TextView mTvSubmit;
    /**
     * Reset token from the "token" Intent extra; it is sent unchanged with the new password.
     */
    private String token;
    private String password;


    @Override
    protected int getTitleResId() {
        return R.string.reset_password_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initViews() {
        // Views are bound here, before super.initViews runs and before initData uses mTvSubmit.
        ButterKnife.bind(this);
        super.initViews();
        token = getIntent().getStringExtra("token");
    }

    /**
     * Sends the password stored by validateInput together with the token, with the role fixed to
     * "COMPANY".
     */
    private void resetPassword() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pwd", password);
        params.put("token", token);
        params.put("character", "COMPANY");
        new ModifyPasswordTask(this) {
            @Override
            protected void onSucceed(Void data) {
                handleSuccess(data);
            }

            protected void handleSuccess(Void v) {
                // The task's own success handling runs first; then the login screen is opened.
                super.onSucceed(v);
                Intent intent = new Intent(FindPassWordActivity.this, LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and closes
                // the activities above it, this one included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                FindPassWordActivity.this.startActivity(intent);
            }

            @Override
            protected void onError() {
                super.onError();
            }
        }.execute(new TaskParams(params));
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty, then
     * format (AppUtils.isPasswordValid), then whether both fields match. The password field is
     * saved only when all three pass.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(mEtPassWord.getText().toString())) {
            Toast.makeText(this, R.string.reset_new_password_null, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!AppUtils.isPasswordValid(mEtPassWord.getText().toString())) {
            Toast.makeText(this, R.string.str_easy_validate_pwd_format, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!mEtPassWord.getText().toString().equals(mEtPassWordRetry.getText().toString())) {
            Toast.makeText(this, R.string.user_manager_password_not_same_null, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            password = mEtPassWord.getText().toString();
            return true;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    resetPassword();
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

    /**
     * Back always closes this screen directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


}
