/*
 * Shows the plate and paid amount passed in the starting Intent's "plate" and "price" extras; Back
 * leads on to HomeActivity.
 */
package com.solnorix.etc.module.charge;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.common.HomeActivity;

import java.util.Locale;

public class DriverOrderSuccessActivity extends BaseActivity {

    @Bind(R.id.tv_money)
    TextView mTvMoney;
    @Bind(R.id.tv_plate)
    TextView mTvPlate;
    protected String price;
    protected String plate;


    @Override
    protected int getTitleResId() {
        return R.string.driver_app_pay;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_driver_order_success;
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        price = getIntent().getStringExtra("price");
        plate = getIntent().getStringExtra("plate");
        try {
            // A price of "12.5" is shown as ￥12.50元, using the default locale's decimal separator.
            // A missing or non-numeric price throws inside parseFloat, is caught, and leaves
            // mTvMoney with its layout text.
            float money = Float.parseFloat(price);
            mTvMoney.setText("￥" + String.format(Locale.getDefault(), "%.2f", money) + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The plate is set even when the price could not be parsed.
        mTvPlate.setText(plate);
    }

    @Override
    protected void initData() {
        super.initData();
    }



    /**
     * Opens HomeActivity and closes this screen, using the in_from_right and out_to_left
     * animations.
     */
    private void goToHome() {
        Intent intent = new Intent(context, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goToHome();
    }


}
