/*
 * Shows one update dialog per launch, chosen by the action extra that the static start methods put
 * on the intent. The app_key extra that travels with it is used to look up the UpdateInfo from
 * UpdateManager. Dismissing a dialog that has a dismiss listener finishes the activity, so the
 * activity lasts as long as that dialog. Only the progress action registers the activity in the
 * static instance, which lets dismissCurrentProgress close the checking-update dialog from
 * outside. The install dialog, its help dialog and onResume share installClicked and
 * installHintButton to reveal the help button after an install attempt.
 */
package com.solnorix.clientupdate2.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solnorix.crash.CrashReporter;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.clientupdate.res.Ids;
import com.solnorix.clientupdate.res.Layouts;
import com.solnorix.clientupdate.res.Strings;
import com.solnorix.clientupdate2.UpdateManager;
import com.solnorix.clientupdate2.analytics.UpdateTracker;
import com.solnorix.dialog.BaseDialog;
import com.solnorix.dialog.DialogFactory;
import com.solnorix.dialog.callback.DialogCallback2;
import com.solnorix.dialog.model.DialogLevel;
import com.solnorix.dialog.model.DialogParams;
import com.solnorix.utils.LogUtil;
import com.solnorix.utils.android.IntentUtils;
import com.solnorix.widget.toast.ToastManager;

import java.io.File;

/**
 * 弹窗Activity 包含进度弹窗,安装弹窗,版本信息弹窗等
 */
public class DialogActivity extends Activity {

    /**
     * Set only for the show_progress action and cleared in onDestroy; dismissCurrentProgress goes
     * through it.
     */
    private static DialogActivity instance = null;
    private String appKey;
    private String action;
    private ProgressDialog progressDialog;
    private boolean installClicked;
    private View installHintButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        action = getIntent().getStringExtra("action");
        appKey = getIntent().getStringExtra("app_key");
        // Without an action there is nothing to show, so the activity closes at once.
        if (TextUtils.isEmpty(action)) {
            finish();
            return;
        }
        if ("show_progress".equals(action)) {
            // Only this branch registers the instance, because only the progress dialog is closed
            // from outside the activity.
            setInstance(this);
            showProgress();
        } else if ("hide_progress".equals(action)) {
            hideProgress();
        } else if ("show_update_info".equals(action)) {
            showUpdateInfo();
        } else if ("show_install".equals(action)) {
            showInstallDialog(false);
        } else if ("show_install_2".equals(action)) {
            showInstallDialog(true);
        }
    }

    /**
     * The null check keeps a second call from opening a second progress dialog. The dismiss
     * listener finishes the activity, so hideProgress ends it too. A failure in show() is printed
     * and the dialog stays hidden.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            progressDialog.setMessage(getString(Strings.checking_update));
            // Touches outside the dialog do not close it while the check runs.
            progressDialog.setCanceledOnTouchOutside(false);
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no progress dialog exists or it is already hidden; dismiss errors are
     * printed and sent to CrashReporter.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.report(e);
            }
        }
    }

    /**
     * With no UpdateInfo for appKey, a single-button "no new version" alert is shown; its button
     * dismisses it, and that dismissal finishes the activity. Otherwise control passes to
     * UpdateDialog.
     */
    public void showUpdateInfo() {
        final UpdateInfo updateInfo = UpdateManager.getInstance().getUpdateInfo(appKey);

        if (updateInfo == null) {
            Dialog dialog = DialogFactory.createSingleButtonDialog(this,
                                                                   new DialogParams(
                                                                           getString(Strings.version_update_check_for_updates),
                                                                           getString(
                                                                                   Strings.version_update_no_new_version_apk),
                                                                           DialogLevel.ALERT,
                                                                           getString(Strings.version_update_ok)),
                                                                   new DialogCallback2() {
                                                                       @Override
                                                                       public void onSingleBtnClick(
                                                                               BaseDialog dialog,
                                                                               View view) {
                                                                           dialog.dismiss();
                                                                       }
                                                                   });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
        } else {
            new UpdateDialog(this, appKey, updateInfo).start();
        }
    }

    /**
     * autoDownloaded picks the message text: true for show_install_2, false for show_install. The
     * right button installs the APK at getApkFilePath(). The left button opens the install help
     * dialog and is kept in installHintButton so that onResume can make it visible.
     */
    public void showInstallDialog(boolean autoDownloaded) {
        final UpdateInfo updateInfo = UpdateManager.getInstance().getUpdateInfo(appKey);
        if (updateInfo == null) {
            return;
        }
        DialogParams params = new DialogParams(getString(Strings.version_update_check_for_updates),
                                               null,
                                               DialogLevel.ALERT,
                                               null, null);
        View view = LayoutInflater.from(this).inflate(Layouts.install_dialog, null);
        params.setCustomContentView(view);
        TextView tvContent = (TextView) view.findViewById(Ids.dialog_tv_content);
        tvContent.setText(autoDownloaded ?
                          Strings.version_update_apk_auto_downloaded :
                          Strings.version_update_apk_downloaded);
        Dialog dialog = DialogFactory.createSingleButtonDialog((Activity) this, params, (DialogCallback2) null);
        installHintButton = view.findViewById(Ids.dialog_btn_left);
        installHintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateTracker.reportShowInstallHelpDialog();
                showInstallHelpDialog();
            }
        });
        view.findViewById(Ids.dialog_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // click_install is reported only on the first click in this activity; later clicks
                // still start the install.
                if (!installClicked) {
                    UpdateTracker.reportClickInstall();
                }
                installClicked = true;

                IntentUtils.installApk(DialogActivity.this, new File(updateInfo.getApkFilePath()));
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // A required update cannot be dismissed with back, so the user can only install; an
        // optional update can be dismissed, which finishes the activity.
        dialog.setCancelable(!updateInfo.getRequired());
        dialog.show();

        UpdateTracker.reportShowInstall();
    }

    /**
     * The left button retries installing the same file. The right button opens updateInfo.getUrl()
     * in a browser and shows a toast when no activity can handle it. No dismiss listener is set,
     * so closing this dialog leaves the activity running.
     */
    public void showInstallHelpDialog() {
        final UpdateInfo updateInfo = UpdateManager.getInstance().getUpdateInfo(appKey);
        if (updateInfo == null) {
            return;
        }
        DialogParams params = new DialogParams(getString(Strings.version_update_check_for_updates), null,
                                               DialogLevel.ALERT, null, null);
        View view = LayoutInflater.from(this).inflate(Layouts.install_help_dialog, null);
        params.setCustomContentView(view);
        Dialog dialog = DialogFactory.createSingleButtonDialog((Activity) this, params, (DialogCallback2) null);

        view.findViewById(Ids.dialog_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateTracker.reportInstallAgain();
                IntentUtils.installApk(DialogActivity.this, new File(updateInfo.getApkFilePath()));
            }
        });

        view.findViewById(Ids.dialog_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateTracker.reportInstallFailBrowser();
                try {
                    IntentUtils.openUrl(DialogActivity.this, updateInfo.getUrl());
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    LogUtil.logErrorThrowable(e);
                    ToastManager.getPrimaryManager().show(Strings.client_update_pls_install_browser);
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume once the install button has been clicked, so each such resume
        // reports show_install_help again.
        if (installClicked && installHintButton != null) {
            UpdateTracker.reportShowInstallHelp();
            installHintButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so destroying an older
        // activity does not drop a newer progress activity.
        if (instance == this) {
            setInstance(null);
        }

        progressDialog = null;
        super.onDestroy();
    }

    public static void startShowProgress(Context context, String appKey) {
        startWithAction(context, appKey, "show_progress");
    }

    public static void dismissCurrentProgress() {
        // Does nothing when no progress activity is registered.
        if (instance != null) {
            instance.hideProgress();
        }
    }

    private static void setInstance(DialogActivity activity) {
        instance = activity;
    }

    private static void startWithAction(Context context, String appKey, String action) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("app_key", appKey);
        // NEW_TASK is needed because the caller's context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startInstallDialog(Context context, String appKey, boolean auto) {
        startWithAction(context, appKey, auto ? "show_install_2" : "show_install");
    }

    public static void startUpdateInfo(Context context, String appKey) {
        startWithAction(context, appKey, "show_update_info");
    }
}
