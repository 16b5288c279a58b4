/*
 * Shows a prompt to remove either an ETC card or a bank card, chosen by the intent action, and
 * finishes with a result code for whichever case ended. In the bank card case it polls the contact
 * reader through IccManager and the contactless reader through PiccManager every 1.5 seconds on a
 * background thread, and finishes once either reader gets a response. A second 15-second timer
 * plays a warning sound and shows a non-cancelable dialog if the screen is still open. Both timers
 * are cancelled when the bank card case finishes and in onDestroy.
 */
package com.solnorix.etc.module.charge;

import android.app.Dialog;
import android.device.IccManager;
import android.device.PiccManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalvonix.enterprise.R;
import com.tidewater.util.SimpleUtils;
import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.SoundPlayer;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

public class OperationTipActivity extends BaseActivity {

    @Bind(R.id.img_tip)
    ImageView mImgTip;

    public CountDownTimer tipCountdownTimer;

    public IccManager iccManager;

    public PiccManager piccManager;

    public CountDownTimer finishCountdownTimer;

    public Dialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();

        String action = getIntent().getAction();
        // The warning dialog is built for both actions, but only the bank card path's timer ever
        // shows it.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_warning, new LinearLayout(mActivity), false);
        tipDialog = new Dialog(mActivity, R.style.MyDialog);
        tipDialog.setContentView(view);
        tipDialog.setCancelable(false);

        // Any action other than remove_etc, including a null one, takes the bank card path and
        // starts polling.
        if ("remove_etc".equals(action)) {  // 提示拔出ETC卡
            mImgTip.setImageResource(R.drawable.remove_etc_card);
        } else {    // 提示拔出银行卡
            mImgTip.setImageResource(R.drawable.remove_bank_card);
            startCardPolling();
        }
    }

    @OnClick(R.id.btn_ok)
    void okButtonClicked() {
        getIntent().getAction();
        finishWithResult();
    }

    private void startCardPolling() {
        // The 10,000,000 ms duration makes this a 1.5-second tick that keeps going until
        // cancelled; each tick runs both reader checks off the main thread.
        tipCountdownTimer = new CountDownTimer(10000000l, 1500l) {

            @Override
            public void onTick(long time) {
                AsyncTaskUtils.executeRunnableAsync(new Runnable() {
                    @Override
                    public void run() {
                        tryIccCard();

                        tryPiccCard();
                    }
                });
            }

            @Override
            public void onFinish() {

            }
        };
        tipCountdownTimer.start();

        // 10000 × 1 + 5000 gives a 15,000 ms one-shot timer. onFinish posts to the main thread to
        // show the dialog, and shows it only while the activity is not finishing.
        finishCountdownTimer = new CountDownTimer(10000l * 1 + 5000l, 1000l) {

            @Override
            public void onTick(long time) {

            }

            @Override
            public void onFinish() {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SoundPlayer.playWarning(mActivity);
                        if (mActivity != null && !mActivity.isFinishing()) {
                            tipDialog.show();
                        }
                    }
                });
            }
        };
        finishCountdownTimer.start();
    }

    private void tryPiccCard() {
        try {
            if (piccManager == null) {
                piccManager = new PiccManager();
            }
            // The reader is opened on every attempt and closed in finally, so each poll releases
            // the device even when an exception is thrown.
            piccManager.open();
            byte[] bOut = new byte[2];
            byte[] pUID = new byte[14];
            byte[] ptype = new byte[1];
            ptype[0] = 1;
            byte[] pSak = new byte[10];
            // A card must pass request and then antisel, each returning a positive length, before
            // the fixed command is sent. Any non-negative transmit result counts as a response and
            // finishes the screen.
            int len = piccManager.request(bOut, pUID);
            if (len > 0) {
                len = piccManager.antisel(pSak, ptype);
                if (len > 0) {
                    byte[] bCmd = SimpleUtils.hex2bytes("00A40000023F00");
                    byte[] apduResponse = new byte[512];
                    byte[] bOutLen = new byte[2];
                    len = piccManager.apduTransmit(bCmd, bCmd.length, apduResponse, bOutLen);
                    if (len > -1) {
                        tipDialog.dismiss();
                        finishWithResult();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (piccManager != null) {
                piccManager.close();
            }
        }
    }

    private void tryIccCard() {
        try {
            if (iccManager == null) {
                iccManager = new IccManager();
            }
            // A detect result of 0 leads to activation, which fills the ATR buffer. Its hex form
            // must be 32 or 36 characters long to finish the screen; a null hex string returns
            // early, with the reader still closed in finally.
            iccManager.open((byte) 0, (byte) 1, (byte) 1);
            final int detectStatus = iccManager.detect();
            if (detectStatus == 0) {
                byte[] atr = new byte[64];
                int atrLen = iccManager.activate(atr);
                if (atrLen != -1) {
                    String output = SimpleUtils.bytes2hex(atr, atrLen);
                    if (output == null) {
                        return;
                    }
                    if (output.length() == 32 || output.length() == 36) {
                        tipDialog.dismiss();
                        finishWithResult();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (iccManager != null) {
                iccManager.close();
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {

            @Override
            public void onLeftBtnClick(View view) {
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                OperationTipActivity.this.finish();
            }

            @Override
            public void onRightBtnClick(View view) {

            }
        });
    }

    @Override
    protected int getTitleResId() {
        return "remove_etc".equals(getIntent().getAction()) ? R.string.remove_etc_card : R.string.remove_bank_card;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_operation_tip;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tipCountdownTimer != null) {
            tipCountdownTimer.cancel();
        }
        if (finishCountdownTimer != null) {
            finishCountdownTimer.cancel();
        }
    }

    /**
     * The remove_etc case returns 17 and the other case returns 18, both without data. Only the
     * bank card case stops the sound and cancels its timers, which onDestroy also cancels.
     */
    private void finishWithResult() {
        if ("remove_etc".equals(getIntent().getAction())) {
            setResult(17);
        } else {
            setResult(18);
            if (tipCountdownTimer != null) {
                try {
                    SoundPlayer.stopSound();
                    tipCountdownTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (finishCountdownTimer != null) {
                try {
                    finishCountdownTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        this.finish();
    }
}
