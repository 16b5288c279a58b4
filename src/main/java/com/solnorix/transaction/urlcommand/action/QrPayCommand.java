/*
 * Handles a QR pay command whose payload is JSON text. After checking the wallet, it reads the
 * seller and order fields from the payload and opens the transaction screen with them. An invalid
 * wallet shows a toast and still reports Success; only a malformed payload or a missing required
 * field reports Failure.
 */
package com.solnorix.transaction.urlcommand.action;

import android.content.Context;
import android.widget.Toast;

import com.solnorix.commons.R;
import com.solnorix.model.WalletInfo;
import com.solnorix.transaction.TransactionActivity;
import com.solnorix.urlcommand.command.UrlCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * wlqq://QrPay
 * 将二维码payload字符串解析为json对象
 */
public class QrPayCommand extends UrlCommand {

    private String payload;

    public QrPayCommand(String payload) {
        this.payload = payload;
    }

    @Override
    public CommandStatus execute(Context context) {
        CommandStatus commandStatus;
        if (checkWalletValid(context)) {
            try {
                // getLong, getInt and getString throw JSONException when a key is missing or
                // cannot be converted, so any absent required field ends in Failure; remark uses
                // optString and becomes an empty string when absent.
                JSONObject jsonObject = new JSONObject(payload);
                TransactionActivity.start(context,
                        jsonObject.getLong("sellerId"),
                        jsonObject.getInt("sellerDomainId"),
                        jsonObject.getString("sellerName"),
                        jsonObject.getInt("productType"),
                        jsonObject.getString("amount"),
                        jsonObject.getString("description"),
                        jsonObject.optString("remark"));
                commandStatus = CommandStatus.Success;
            } catch (JSONException e) {
                commandStatus = CommandStatus.Failure;
            }
        } else {
            commandStatus = CommandStatus.Success;
        }
        return commandStatus;
    }

    /**
     * Shows the invalid-wallet toast itself, so the caller only branches on the boolean.
     */
    private boolean checkWalletValid(Context context) {
        if (!WalletInfo.getInstance().isValid()) {
            Toast.makeText(context, R.string.toast_wallet_invalid, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
