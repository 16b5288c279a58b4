/*
 * Unlocks a locked ETC card through CardHandleClient. onCreate gets the client and plays the
 * choose-reader prompt. initViews creates the single progressDialog that readCard configures, so
 * readCard depends on initViews having run. A click on btn_conform_unlock_old, wired by the view
 * binder, calls readCard, which reads and unlocks on a background task and reports problems
 * through showReadError, whose retry button calls readCard again.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.zalvonix.enterprise.R;
import com.tdw.utils.ApduException;
import com.tdw.utils.VFJException;
import com.solnorix.asynctask.AsyncTaskUtils;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.etc.card2.APDUErrorCode;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.utils.ErrorReporter;
import com.solnorix.etc.utils.SoundPlayer;
import com.solnorix.stats.impl.AnalyticsTracker;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

public class UnlockCardActivity extends BaseActivity {

    /**
     * Used as the location tag when a client init failure is reported.
     */
    public static final String TAG = UnlockCardActivity.class.getSimpleName();

    private CardHandleClient cardClient;
    /**
     * Created once in initViews and reused for every read, retries included, with its type and
     * message set again each time.
     */
    private CommonDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCardClient();
        SoundPlayer.playChooseReader(context);
    }

    /**
     * Only obtains the card client. A failure is reported under InitVfjSDK
     * and leaves cardClient null, and readCard tries again.
     */
    private void initCardClient() {
        try {
            cardClient = CardHandleClient.getInstance(context);
        } catch (Exception ex) {
            ErrorReporter.reportException(ex, "InitVfjSDK", TAG);
            ex.printStackTrace();
        }
    }

    /**
     * 读卡，卡被锁定时进行解锁。
     */
    private boolean readCard() {
        // Counts every read attempt, retries included, by adding 1 to "all_read_card_time" under
        // "etc_business_track".
        AnalyticsTracker.getInstance().trackEventWithParam("etc_business_track", "read_card_success_rate", "all_read_card_time", 1);
        // Retries getting the client here if the attempt in onCreate failed.
        if (cardClient == null)
            initCardClient();
        SoundPlayer.playReading(context);
        // Dialog type 5 and the "reading" message are set before each run, since the dialog object
        // is shared between attempts.
        progressDialog.setDialogType(5);
        progressDialog.setMessage(getString(R.string.reading));
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    cardClient.readCardNo();
                    // After a channel change the client is fetched again and the card number
                    // reread, so the user-data read below runs on the new client.
                    if (cardClient.isChannelChanged()) {
                        initCardClient();
                        cardClient.readCardNo();
                    }
                    // A null user record leads to the generic unreadable-card message.
                    if (cardClient.ReadUserCard(true) == null) {
                        showReadError(null);
                    } else {
                        // A locked card gets a toast, then unLockCard, then a success toast. An
                        // unlocked card only gets the un_locked toast.
                        if (cardClient.checkLocked()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(UnlockCardActivity.this ,R.string.confirm_locked, Toast.LENGTH_SHORT).show();
                                }
                            });

                            cardClient.unLockCard();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(UnlockCardActivity.this ,R.string.repair_success, Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(UnlockCardActivity.this ,R.string.un_locked, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (final Exception e) {
                    // A message equal to the ERROR_6988 code triggers an unlock attempt. If that
                    // fails, the original exception is shown, not the unlock one.
                    if (e instanceof ApduException) {
                        if (APDUErrorCode.ERROR_6988.getmCode().equals(e.getMessage())) {
                            try {
                                cardClient.unLockCard();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(UnlockCardActivity.this, R.string.repair_success, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                showReadError(e);
                            }
                        } else {
                            showReadError(e);
                        }
                    } else {
                        showReadError(e);
                    }
                    e.printStackTrace();
                }
            }
        };

        // The method returns true regardless of the outcome; results reach the user only through
        // toasts and dialogs.
        AsyncTaskUtils.executeRunnableAsyncWithDialog(run, progressDialog);
        return true;
    }

    /**
     * 重试读卡
     */
    private void showReadError(final Exception ex) {
        // Each call builds a fresh dialog whose positive button retries readCard. The message
        // comes from the lock codes, the APDU error table, a VFJException message, or the generic
        // text when ex is null or of another type.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.playReread(context);
                final CommonDialog commonDialog = new CommonDialog(context);
                commonDialog.setNegativeVisible(true)
                        .setNegativeText(getString(com.solnorix.mapapi.R.string.cancel))
                        .setPositiveText(getString(R.string.re_read))
                        .setPositiveColor(R.color.c8_blue_color)
                        .setPositiveListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                                readCard();
                            }
                        })
                        .setNegativeListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                            }
                        });

                if (ex instanceof ApduException) {
                    if (ex.getMessage().equals(APDUErrorCode.ERROR_9303.getmCode())
                            || ex.getMessage().equals(APDUErrorCode.ERROR_6983.getmCode())) {
                        // For a lock code the dialog cannot be dismissed by cancelling, and the
                        // replaced negative listener goes home.
                        commonDialog.setMessage(getString(R.string.card_lock));
                        commonDialog.setNegativeVisible(false);
                        commonDialog.setCancelable(false);
                        commonDialog.setNegativeListener(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                startActivity(new Intent(context, HomeActivity.class));
                                finish();
                            }
                        });

                    } else {
                        APDUErrorCode apduErrorCode = APDUErrorCode
                                .fromCode(ex.getMessage());

                        commonDialog.setMessage(apduErrorCode.getmMessage());
                    }
                } else if (ex instanceof VFJException) {
                    commonDialog.setMessage(ex.getMessage());
                } else {
                    commonDialog.setMessage(getString(R.string.un_read_your_card));
                }
                commonDialog.show();
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.etc_unlock_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_unlock_card;
    }

    @Override
    protected void initViews() {
        super.initViews();
        progressDialog = new CommonDialog(context);

    }

    @OnClick(R.id.btn_conform_unlock_old)
    void changeUnlockOldMethod() {
        readCard();
    }

    @Override
    protected void initData() {
        super.initData();
        // Only the left button does anything; the right button has an empty handler.
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                navigateHome();
            }

            @Override
            public void onRightBtnClick(View v) {
            }
        });
    }

    private void navigateHome() {
        startActivity(new Intent(context, HomeActivity.class));
        finish();
        // Called right after finish so the slide-in and slide-out transition applies to this exit.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onBackPressed() {
        navigateHome();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
