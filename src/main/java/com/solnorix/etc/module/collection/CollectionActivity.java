/*
 * Lets the user enter an amount and a remark, shows the fee the server quotes for that amount, and
 * submits a collection order that is then handed to a payment plugin. The amount field's watcher
 * asks CollectionModel for the fee after each edit and stores it in poundage, which the button
 * later sends with the order. If the server answers that the fee changed, the fee is fetched again
 * and shown so the user can submit once more. A successful payment comes back through
 * onActivityResult, which opens the record list and closes this screen.
 */
package com.solnorix.etc.module.collection;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.zalvonix.enterprise.R;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.etc.model.CollectionModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.CollectionFee;
import com.solnorix.etc.model.entities.CollectionOrder;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.PluginLauncher;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;
import com.solnorix.widget.toast.ToastManager;

public class CollectionActivity extends BaseActivity {

    /**
     * Passed to PluginLauncher as the business code of each launched payment.
     */
    public String bizCode = "1_1";
    /**
     * Last fee returned by calculatePoundage. It starts at "0" and is sent as it is with
     * createCollectionOrder, so an order submitted before any fee reply carries "0".
     */
    public String poundage = "0";

    @Bind(R.id.et_money) EditText mEtMoney;
    @Bind(R.id.tv_fee) TextView mTvFee;
    @Bind(R.id.et_mark) EditText mEtMark;
    @Bind(R.id.btn_collection) FlatButton mBtnCollection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleResId() {
        return R.string.collection;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The right title button opens the collection record list, and the left one only closes
        // this screen.
        titleBar.setRightBtnText(getString(R.string.collection_bill));
        titleBar.setRightBtnTextColor(getResources().getColor(com.solnorix.commons.R.color.black));
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(final View v) {
                finish();
            }

            @Override
            public void onRightBtnClick(final View v) {
                startActivity(new Intent(activity, CollectionRecordActivity.class));
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mEtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                String amount = s.toString();
                // A fee request is made only for text that is non-empty and starts with neither
                // "0" nor ".". For example, "12.5" asks for a fee, while "0.5" and ".5" do not.
                if (!TextUtils.isEmpty(amount) && !amount.startsWith("0") && !amount.startsWith(".")) {
                    CollectionModel.getInstance(CollectionModel.class).calculatePoundage(activity, amount, new ModelCallback<CollectionFee>() {
                        @Override
                        public void onSuccess(final CollectionFee result) {
                            poundage = result.poundage;
                            // fee_text_string is a format string that is filled with the poundage
                            // text.
                            mTvFee.setText(String.format(getString(R.string.fee_text_string), poundage));
                            mTvFee.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(final ErrorCode errorCode) {
                        }
                    });
                }
                // This is the exact complement of the condition above, so the fee line is hidden
                // for empty, "0…" or ".…" input. A failed fee request leaves the label as it was.
                if (TextUtils.isEmpty(amount) || amount.startsWith("0") || amount.startsWith(".")) {
                    mTvFee.setVisibility(View.GONE);
                }
            }
        });
        mBtnCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = mEtMoney.getText().toString();
                // Empty input stops here with its own toast, and no order is created.
                if (TextUtils.isEmpty(amount)) {
                    ToastManager.getPrimaryManager().show(R.string.please_input_collection_amount);
                } else if (parseAmount(amount) < 1) {
                    ToastManager.getPrimaryManager().show(R.string.please_collect_amount_above_zero);
                } else {
                    // Sends the raw amount text, the remark and the current poundage. No fee is
                    // recalculated before the order is created.
                    CollectionModel.getInstance(CollectionModel.class).createCollectionOrder(activity, amount,
                            mEtMark.getText().toString(), poundage, new ModelCallback<CollectionOrder>() {
                                @Override
                                public void onSuccess(final CollectionOrder result) {
                                    // A null result launches nothing.
                                    if (result != null) {
                                        // The order's wallet payment id and its receivable amount
                                        // go to the payment plugin, together with bizCode and
                                        // fixed arguments.
                                        PluginLauncher.launchWithBundle(activity, result.walletPaymentId,
                                                String.valueOf(result.receivables), bizCode, "188888888888",
                                                "100017", null);
                                    }
                                }

                                @Override
                                public void onFailure(final ErrorCode errorCode) {
                                    // The fee changed: fetch it again so the shown poundage is current
                                    if (com.solnorix.etc.constanct.ErrorCode.FEE_CHANGE.getmCode().equals(errorCode.getCode())) {
                                        // The fee is requested again for the text now in the
                                        // field, not for the amount that was submitted. Every
                                        // other error code is ignored.
                                        CollectionModel.getInstance(CollectionModel.class).calculatePoundage(activity, mEtMoney.getText().toString(),
                                                new ModelCallback<CollectionFee>() {
                                                    @Override
                                                    public void onSuccess(final CollectionFee result) {
                                                        poundage = result.poundage;
                                                        mTvFee.setText(String.format(getString(R.string.fee_text_string), poundage));
                                                        mTvFee.setVisibility(View.VISIBLE);
                                                    }

                                                    @Override
                                                    public void onFailure(final ErrorCode errorCode) {
                                                    }
                                                });
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10000 carries the original request code as an extra
        if (requestCode == 10000 && data != null) {
            // A missing extra reads as 0, which never equals 1001. The success path therefore runs
            // only for RESULT_OK with the extra set to 1001.
            int intExtra = data.getIntExtra("origin_request_code", 0);
            if (resultCode == RESULT_OK && intExtra == 1001) {
                // After the success toast, the record list is opened and this screen is finished,
                // so back no longer returns to the filled-in form.
                ToastManager.getPrimaryManager().show(R.string.collection_success);
                startActivity(new Intent(activity, CollectionRecordActivity.class));
                finish();
            }
        }
    }

    /**
     * Returns the amount as a double, or 0 when Double.parseDouble rejects the text. For example,
     * "1.2.3" yields 0.
     */
    private static double parseAmount(final String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
