/*
 * Shows an agreement-signing page driven by a CompanySignInfo passed in the intent. initViews
 * reads that object and chooses the layout from its status: "3" shows the agreement only, "4" also
 * shows name, ID number and phone inputs, "-1" closes with a toast, and any other status jumps to
 * EtcInvoiceBindTitleActivity. The title link and submit button set up in initData read the same
 * signInfo field when tapped. A successful SignEntInvoiceTask moves on to the title-binding page.
 */
package com.solnorix.etc.module.charge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.SignEntInvoiceTask;
import com.solnorix.etc.model.entities.CompanySignInfo;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.validation.form.validators.IdCardValidator;

import java.util.HashMap;

public class EtcInvoiceSignActivity extends BaseActivity {
    @Bind(R.id.ll_fill_info)
    LinearLayout mLlFillInfo;
    @Bind(R.id.tv_agreement_tip)
    TextView mTvAgreementTip;
    @Bind(R.id.ll_fill_items)
    LinearLayout mLlFillItems;
    @Bind(R.id.et_name)
    EditText mEtName;
    @Bind(R.id.et_id_number)
    EditText mEtIdNumber;
    @Bind(R.id.et_phone)
    EditText mEtPhone;
    @Bind(R.id.tv_agreement_title)
    TextView mTvAgreementTitle;
    @Bind(R.id.tv_summit_sign)
    TextView mTvSummitSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleResId() {
        return R.string.sign_agreement_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_sign;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        // If the extra is absent, signInfo is null and none of the branches run. Both click
        // handlers then return early, so the page stays as the layout was inflated.
        signInfo = (CompanySignInfo) getIntent().getSerializableExtra("sign_info");
        if (signInfo != null) {
            // Comparing from the literal side keeps a null status from throwing, and a null status
            // falls through to the final else branch.
            if ("-1".equals(signInfo.status)) {//无发票权限
                Toast.makeText(mActivity, getString(R.string.invoice_no_permission), Toast.LENGTH_SHORT).show();
                finish();
            } else if ("3".equals(signInfo.status)) {
                mLlFillInfo.setVisibility(View.VISIBLE);
                mLlFillItems.setVisibility(View.GONE);
                mTvAgreementTip.setText(signInfo.protocolTip);
                mTvAgreementTitle.setText(signInfo.title);
            } else if ("4".equals(signInfo.status)) {
                // 需要填写姓名、身份证号和手机号
                mLlFillInfo.setVisibility(View.VISIBLE);
                mLlFillItems.setVisibility(View.VISIBLE);
                mTvAgreementTip.setText(signInfo.protocolTip);
                mTvAgreementTitle.setText(signInfo.title);
            } else {
                // Covers every status other than "-1", "3" and "4". Because finish follows
                // startActivity, this page is replaced rather than kept underneath.
                Intent intent = new Intent(this, EtcInvoiceBindTitleActivity.class);
                intent.putExtra("isChoose", true);
                startActivity(intent);
                finish();
            }
        }
    }

    CompanySignInfo signInfo;

    @Override
    protected void initData() {
        super.initData();
        if (mTvAgreementTitle != null) {
            mTvAgreementTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the agreement title opens protocolUrl only when it is non-empty; a
                    // null or empty url is ignored silently.
                    if (signInfo == null || TextUtils.isEmpty(signInfo.protocolUrl)) {
                        return;
                    }
                    AppUtils.openWebPage(mActivity, signInfo.protocolUrl);
                }
            });
        }

        if (mTvSummitSign != null) {
            mTvSummitSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (signInfo == null) {
                        return;
                    }
                    // For statuses other than "3" and "4" the button does nothing. Status "4" must
                    // also pass the personal-field checks before anything is sent.
                    if ("3".equals(signInfo.status)) {
                        submitSign(false);
                    } else if ("4".equals(signInfo.status)) {
                        submitSign(true);
                    }
                }
            });
        }
    }

    /**
     * Checks the fields in order and stops at the first failure, showing one toast for it and
     * returning false; it returns true only when all five checks pass. The ID number must be
     * non-empty before IdCardValidator runs. An empty phone is rejected just before, so
     * isEmptyOrMobile here can only fail on the number's format.
     */
    private boolean checkPersonalFields() {
        if (TextUtils.isEmpty(mEtName.getText().toString())) {
            Toast.makeText(this, R.string.invoice_please_input_name, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtIdNumber.getText().toString())) {
            Toast.makeText(this, R.string.invoice_please_input_id_no, Toast.LENGTH_SHORT).show();
        } else if (!(new IdCardValidator()).check(mEtIdNumber.getText().toString())) {
            Toast.makeText(this, R.string.certification_num_error, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
            Toast.makeText(this, R.string.please_input_mobile, Toast.LENGTH_SHORT).show();
        } else if (!AppUtils.isEmptyOrMobile(mEtPhone.getText().toString())) {
            Toast.makeText(this, R.string.mobile_error, Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }


    private void submitSign(boolean isFull) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // With isFull false (status "3") the map stays empty, so the task is sent with no personal
        // fields.
        if (isFull) {
            if (!checkPersonalFields()) {
                return;
            }
            hashMap.put("realName", mEtName.getText().toString());
            hashMap.put("phone", mEtPhone.getText().toString());
            hashMap.put("idCardNo", mEtIdNumber.getText().toString());
        }
        new SignEntInvoiceTask(mActivity) {

            @Override
            protected void onSucceed(Void entity) {
                onSignSucceeded(entity);
            }

            protected void onSignSucceeded(Void entity) {
                super.onSucceed(entity);
                Intent intent = new Intent(EtcInvoiceSignActivity.this, EtcInvoiceBindTitleActivity.class);
                intent.putExtra("isChoose", true);
                EtcInvoiceSignActivity.this.startActivity(intent);
                EtcInvoiceSignActivity.this.finish();
            }

            @Override
            protected void onError() {
                // After the base error handling runs, this page closes and whatever was typed into
                // the form is discarded.
                super.onError();
                EtcInvoiceSignActivity.this.finish();
            }

        }.execute(new TaskParams(hashMap));
    }

    private void closePage() {
        finish();
    }

    @Override
    public void onBackPressed() {
        closePage();
    }
}
