/*
 * Handles the second QR pay command, which hands the payload to the transaction screen unparsed
 * instead of reading fields here. The status is Success in every case; an invalid wallet only
 * produces a toast and skips the launch.
 */
package com.solnorix.transaction.urlcommand.action;

import android.content.Context;
import android.widget.Toast;

import com.solnorix.commons.R;
import com.solnorix.model.WalletInfo;
import com.solnorix.transaction.TransactionActivity;
import com.solnorix.urlcommand.command.UrlCommand;

/**
 * wlqq://QrPay_v2
 * 将二维码payload json对象
 */
public class QrPayV2Command extends UrlCommand {

    private String payload;

    public QrPayV2Command(String payload) {
        this.payload = payload;
    }

    @Override
    public CommandStatus execute(Context context) {
        if (checkWalletValid(context)) {
            TransactionActivity.startWithPayload(context, payload);
        }
        return CommandStatus.Success;
    }

    /**
     * Same check as in QrPayCommand: a toast and false when the shared wallet info is not valid.
     */
    private boolean checkWalletValid(Context context) {
        if (!WalletInfo.getInstance().isValid()) {
            Toast.makeText(context, R.string.toast_wallet_invalid, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
