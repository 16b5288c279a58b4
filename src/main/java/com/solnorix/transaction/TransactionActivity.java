/*
 * Shows a payment to a seller and hands it to the wallet's cashier. A caller either passes every
 * field as an extra through start, or passes the JSON payload through startWithPayload. With a
 * payload, onCreate parses it and closes the screen when a required key is missing or has the
 * wrong type. The pay button opens the cashier for a result, and onActivityResult shows the
 * success or failure layout based on the result code. ParkTracker records entering the screen,
 * entering payment, success, and each failure with its step.
 */
package com.solnorix.transaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnorix.commons.R;
import com.solnorix.transaction.park.ParkTracker;
import com.solnorix.transaction.wallet.WalletHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment to a seller that a scanned QR code asks for (wlqq://QrPay and wlqq://QrPay_v2):
 * shows it and pays it through the wallet's cashier, whose answer tells paid or not.
 */
public class TransactionActivity extends Activity {

    /**
     * The request code the cashier's result comes back with. Results with any other code are
     * ignored.
     */
    private static final int REQUEST_PAY = 9527;

    /**
     * The payment fields are kept as fields because the pay button's click reads them after
     * onCreate returns. The display-only values stay local.
     */
    private long sellerId;
    private int sellerDomainId;
    private int productType;
    private String amount;

    public static void start(Context context, long sellerId, int sellerDomainId, String sellerName,
            int productType, String amount, String description, String remark) {
        Intent intent = intent(context);
        intent.putExtra("sellerId", sellerId);
        intent.putExtra("sellerDomainId", sellerDomainId);
        intent.putExtra("sellerName", sellerName);
        intent.putExtra("productType", productType);
        intent.putExtra("amount", amount);
        intent.putExtra("description", description);
        intent.putExtra("remark", remark);
        context.startActivity(intent);
    }

    /**
     * The QR code's payload JSON, unparsed.
     */
    public static void startWithPayload(Context context, String payload) {
        context.startActivity(intent(context).putExtra("payload", payload));
    }

    private static Intent intent(Context context) {
        Intent intent = new Intent(context, TransactionActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity);

        Intent intent = getIntent();
        String payload = intent.getStringExtra("payload");
        String sellerName;
        String description;
        String remark;
        // A payload takes precedence: when it is present, the separate extras are not read.
        if (payload == null) {
            // On this path, a missing extra becomes 0 or null without being checked.
            sellerId = intent.getLongExtra("sellerId", 0);
            sellerDomainId = intent.getIntExtra("sellerDomainId", 0);
            sellerName = intent.getStringExtra("sellerName");
            productType = intent.getIntExtra("productType", 0);
            amount = intent.getStringExtra("amount");
            description = intent.getStringExtra("description");
            remark = intent.getStringExtra("remark");
        } else {
            // The same fields QrPayCommand requires; a payload without one can't be paid.
            try {
                JSONObject jsonObject = new JSONObject(payload);
                sellerId = jsonObject.getLong("sellerId");
                sellerDomainId = jsonObject.getInt("sellerDomainId");
                sellerName = jsonObject.getString("sellerName");
                productType = jsonObject.getInt("productType");
                amount = jsonObject.getString("amount");
                description = jsonObject.getString("description");
                // remark is the only key that may be absent; a missing remark leaves the tips text
                // blank instead of rejecting the payload.
                remark = jsonObject.optString("remark");
            } catch (JSONException e) {
                // The failure is reported at the ENTER step with the parser's message. The return
                // keeps the views from being filled for a screen that is closing.
                ParkTracker.trackFail(TransactionStep.ENTER, e.getMessage());
                finish();
                return;
            }
        }
        // Reached only once every field has been read.
        ParkTracker.trackEnter();

        ((TextView) findViewById(R.id.seller)).setText(sellerName);
        ((TextView) findViewById(R.id.money)).setText(amount);
        ((TextView) findViewById(R.id.description)).setText(description);
        ((TextView) findViewById(R.id.tips)).setText(remark);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParkTracker.trackEnterPayment();
                // The QR code names no order: the seller is the payee, its domain and product
                // type the source.
                WalletHelper.startCashierConsole(TransactionActivity.this, null, amount,
                        sellerDomainId + "_" + productType, String.valueOf(sellerId), null, -1, null,
                        null, REQUEST_PAY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PAY) {
            return;
        }
        // Any code other than RESULT_OK counts as a failure, including a cancel, which is reported
        // as "0".
        boolean paid = resultCode == RESULT_OK;
        if (paid) {
            ParkTracker.trackSuccess();
        } else {
            ParkTracker.trackFail(TransactionStep.PAYMENT, String.valueOf(resultCode));
        }
        // Both layouts are set on every result, so a success after a failed try replaces the
        // failure view.
        findViewById(R.id.transaction_success_layout).setVisibility(paid ? View.VISIBLE : View.GONE);
        findViewById(R.id.transaction_fail_layout).setVisibility(paid ? View.GONE : View.VISIBLE);
        // A paid transaction is not paid again; a failed one can be.
        findViewById(R.id.btn_ok).setVisibility(paid ? View.GONE : View.VISIBLE);
    }
}
