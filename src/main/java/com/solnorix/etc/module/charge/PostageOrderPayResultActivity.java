/*
 * Shows the outcome of a postage order payment from the intent's result flag. Success shows its
 * icon and description, while failure shows its icon plus retry and later buttons. A failed result
 * must carry orderId, amount, payee and sourceId, otherwise the activity finishes at creation.
 * Retry launches the payment plugin with those values, and when request 10000 returns, onResume
 * redraws the title and view from the new paySucceeded value.
 */
package com.solnorix.etc.module.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.PluginLauncher;

public class PostageOrderPayResultActivity extends BaseActivity {

    @Bind(R.id.iv_pay_result)
    ImageView mIvPayResult;
    @Bind(R.id.tv_pay_result)
    TextView mTvPayResult;
    @Bind(R.id.tv_pay_result_desc)
    TextView mTvPayResultDesc;
    @Bind(R.id.ll_failed_buttons)
    LinearLayout mLlFailButtons;
    @Bind(R.id.btn_failed_repay)
    Button mBtnRepay;
    @Bind(R.id.btn_failed_repay_later)
    Button mBtnRepayLater;

    private boolean paySucceeded;
    private String orderId;
    private String amount;
    private String payee;
    private String sourceId;

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_postage_order_pay_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A false return means failure details are missing, so the activity closes instead of
        // offering a retry without its arguments.
        if (!enableNfcForegroundDispatch()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateTitle();
        updateResultView();
    }

    private boolean enableNfcForegroundDispatch() {
        Intent intent = getIntent();
        // A missing result extra counts as failure. Success needs no other extras, but failure
        // needs all four, and an empty or absent one returns false; a failed result without
        // sourceId closes the screen.
        paySucceeded = intent.getBooleanExtra("result", false);
        if (!paySucceeded) {
            orderId = intent.getStringExtra("orderId");
            amount = intent.getStringExtra("amount");
            payee = intent.getStringExtra("payee");
            sourceId = intent.getStringExtra("sourceId");

            if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(amount) || TextUtils.isEmpty(payee)
                    || TextUtils.isEmpty(sourceId)) {
                return false;
            }
        }

        return true;
    }

    private void updateTitle() {
        if (paySucceeded) {
            mTitleBar.setTitleText(getResources().getString(R.string.text_title_pay_succeed));

        } else {
            mTitleBar.setTitleText(getResources().getString(R.string.text_title_pay_failed));
        }
    }

    private void updateResultView() {
        if (paySucceeded) {
            mIvPayResult.setImageResource(R.drawable.icon_pay_succeed);
            mTvPayResult.setText(R.string.text_title_pay_succeed);

            // A non-empty online config value overrides the built-in success description.
            String descriptionToShow = AppUtils.getOnlineConfig("invoice_pay_succeed_desc");
            if (TextUtils.isEmpty(descriptionToShow)) {
                mTvPayResultDesc.setText(R.string.text_pay_succeed_desc);
            } else {
                mTvPayResultDesc.setText(descriptionToShow);
            }

            mLlFailButtons.setVisibility(View.GONE);
        } else {
            mIvPayResult.setImageResource(R.drawable.icon_pay_failed);
            mTvPayResult.setText(R.string.text_title_pay_failed);
            mTvPayResultDesc.setText(R.string.text_pay_failed_desc);

            mLlFailButtons.setVisibility(View.VISIBLE);
            // The listeners are fields, so the same instances are reattached on each resume.
            mBtnRepay.setOnClickListener(repayListener);
            mBtnRepayLater.setOnClickListener(repayLaterListener);
        }
    }

    private View.OnClickListener repayListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uses the values read from the intent, which are filled only on a failure result.
            repay(mActivity, orderId, amount, payee, sourceId);
        }
    };

    private View.OnClickListener repayLaterListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Later behaves the same as pressing Back.
            onBackPressed();
        }
    };

    private void repay(Activity activity, String orderId, String amount, String payee, String sourceId) {
        PluginLauncher.launch(activity, orderId, amount, payee, sourceId, "100009");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10000:
                // Only request code 10000 updates the flag; onResume follows the result and
                // redraws with it.
                paySucceeded = resultCode == RESULT_OK;
                break;
            default:
                break;
        }
    }
}
