package com.solnorix.transaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solnorix.commons.R;

/**
 * The payment to a seller that a scanned QR code asks for (wlqq://QrPay and wlqq://QrPay_v2).
 */
public class TransactionActivity extends Activity {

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
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_activity);
    }
}
