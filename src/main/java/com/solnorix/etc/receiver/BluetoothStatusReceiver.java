/*
 * Reacts to Bluetooth ACL disconnects and to a custom OBU disconnect action, but only while cards
 * are read through an OBU. When the reader is neither connected nor scanning, it disconnects and
 * prompts the user to reconnect. The prompt appears only if the current activity is one of three
 * card-reading or charging screens. Choosing reconnect shows a connecting spinner and calls
 * ObuConnectHelper.connect. Its callbacks post back to the main thread, then either show a success
 * toast or a failure dialog that can start reconnect again. The two dialog fields are shared by
 * every step, and each new dialog first dismisses the one already open.
 */
package com.solnorix.etc.receiver;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvonix.enterprise.R;
import com.solnorix.app.AppManager;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.etc.module.charge.ChargeActivity;
import com.solnorix.etc.module.charge.RewriteCardActivity;
import com.solnorix.etc.module.common.EtcBluetoothReadCardActivity;
import com.solnorix.etc.obu.ObuConnectHelper;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.ReadCardWayHelper;
import com.solnorix.etcobureader.reader.BluetoothConnectCallback;
import com.solnorix.etcobureader.reader.ObuReader;
import com.solnorix.utils.LogUtil;
import com.solnorix.widget.toast.ToastManager;

public class BluetoothStatusReceiver extends BroadcastReceiver {
    /**
     * The connecting spinner; while it is showing, handleDisconnect shows no disconnect prompt.
     */
    private Dialog progressDialog;
    /**
     * The current disconnect or failure prompt; it is dismissed and replaced whenever a new prompt
     * is built.
     */
    private CommonDialog dialog;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Other card-reading modes don't use the OBU link, so the event is ignored.
        if (!ReadCardWayHelper.isObuReadWay()) {
            return;
        }

        // Exceptions are printed and swallowed so nothing escapes onReceive.
        try {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) ||
                    "com.solnorix.etc.action.OUB_DISCONNECT".equals(action)) {
                ObuConnectHelper helper = ObuConnectHelper.getInstance(context);
                // Either broadcast can arrive while the helper is still connected or in the middle
                // of a scan; handling waits until it is neither.
                if (!helper.isConnected() &&
                        !helper.isScanning()) {
                    handleDisconnect(context);
                    LogUtil.logWarnMessage(action);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDisconnect(final Context context) {
        // Disconnect runs at once on the receiving thread; the dialog work is posted to the main
        // thread because views must be touched there.
        ObuConnectHelper.getInstance(context).disconnect();
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // AppUtils.isRepeatClick gates the prompt; when it returns true, the event shows
                // nothing.
                if (!AppUtils.isRepeatClick()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        return;
                    }
                    showDisconnectDialog(context);
                }
            }
        });
    }

    private void showDisconnectDialog(final Context context) {
        // The prompt attaches to whatever activity AppManager reports as current; on any other
        // screen, or with none, nothing is shown.
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity instanceof EtcBluetoothReadCardActivity ||
                activity instanceof ChargeActivity ||
                activity instanceof RewriteCardActivity) {
            dismissDialog();
            dialog = new CommonDialog(activity);
            dialog.setMessage(context.getString(R.string.bluetooth_disconnect));
            dialog.setShowLeftButton(true);
            dialog.setLeftButtonText(context.getString(com.solnorix.mapapi.R.string.cancel));
            // Not cancelable, so the prompt closes only through one of its two buttons.
            dialog.setCancelable(false);
            dialog.setRightButtonTextColor(R.color.c8_blue_color);
            dialog.setRightButtonText(context.getString(R.string.re_connect));
            // Cancel only closes the prompt; nothing tries to reconnect.
            dialog.setLeftButtonListener(new CommonDialog.OnButtonClickListener() {
                                           @Override
                                           public void onClick(CommonDialog dialog) {
                                               try {
                                                   dialog.dismiss();
                                               } catch (Exception e) {
                                                   e.printStackTrace();
                                               }
                                           }
                                       }
            );
            dialog.setRightButtonListener(new CommonDialog.OnButtonClickListener() {
                                           @Override
                                           public void onClick(CommonDialog dialog) {
                                               try {
                                                   dialog.dismiss();
                                                   // reconnect posts its work to the main thread, so
                                                   // this dismissal finishes before the spinner is
                                                   // created.
                                                   reconnect(context);
                                               } catch (Exception e) {
                                                   e.printStackTrace();
                                               }
                                           }
                                       }
            );
            dialog.show();
        }
    }

    /**
     * The attempt is posted to the main thread because it builds a dialog. The connect callbacks
     * may arrive on another thread, so each callback posts again before it touches the UI.
     */
    private void reconnect(final Context context) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showConnectingDialog(context);
                ObuConnectHelper.getInstance(context).connect(new BluetoothConnectCallback() {
                    @Override
                    public void startScan() {
                    }

                    @Override
                    public void connectSuccess() {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastManager.getPrimaryManager().show(context.getString(R.string.connect_success));
                                // Success only closes the spinner; showConnectingDialog already
                                // dismissed the prompt.
                                dismissProgressDialog();
                            }
                        });
                    }

                    @Override
                    public void connectFail(final ObuReader.ConnectStatus status) {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showConnectFailure(status, context);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Clears both dialogs, then shows the status message with a retry button. When there is no
     * current activity, it falls back to a toast, which needs only the context.
     */
    private void showConnectFailure(ObuReader.ConnectStatus status, final Context context) {
        dismissProgressDialog();
        dismissDialog();
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity == null) {
            Toast.makeText(context, status.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        dialog = new CommonDialog(activity);
        dialog.setMessage(status.getMessage());
        dialog.setShowLeftButton(true);
        dialog.setLeftButtonText(activity.getString(com.solnorix.mapapi.R.string.cancel));
        dialog.setCancelable(false);
        dialog.setRightButtonTextColor(R.color.c8_blue_color);
        dialog.setRightButtonText(activity.getString(R.string.re_connect));
        // Retry calls reconnect again, so each failure can lead to a new spinner and a new
        // attempt.
        dialog.setRightButtonListener(new CommonDialog.OnButtonClickListener() {
                                      @Override
                                      public void onClick(CommonDialog dialog) {
                                          try {
                                              dialog.dismiss();
                                              reconnect(context);
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                          }
                                      }
                                  }
        );
        // show is wrapped so an exception from it is printed instead of escaping the main-thread
        // runnable.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the spinner, or null when no activity is current; in that case a toast is shown and
     * progressDialog keeps its previous value. reconnect ignores the return value.
     */
    private Dialog showConnectingDialog(Context context) {
        dismissDialog();
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity == null) {
            Toast.makeText(context, R.string.connecting, Toast.LENGTH_SHORT).show();
            return null;
        }
        // Stored in the field so connectSuccess, showConnectFailure and handleDisconnect can check
        // or close it.
        progressDialog = new Dialog(activity, R.style.progress_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_progress_dialog,
                new LinearLayout(activity), false);
        TextView tv = (TextView) view.findViewById(R.id.message);
        tv.setText(context.getString(R.string.connecting));
        progressDialog.setContentView(view);
        progressDialog.setCanceledOnTouchOutside(false);
        // The back key can close the spinner, but closing it does not stop the connect call
        // already started.
        progressDialog.setCancelable(true);
        // The window background is made transparent so only the inflated layout is visible.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Checks isShowing and swallows exceptions, so this can be called whether or not a spinner
     * exists.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like dismissProgressDialog, but for the prompt dialog.
     */
    private void dismissDialog() {
        if (dialog !=null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
