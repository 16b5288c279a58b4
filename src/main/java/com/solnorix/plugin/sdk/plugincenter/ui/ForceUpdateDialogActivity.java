/*
 * Runs a blocking upgrade of one plugin to the package and version passed as intent extras.
 * onCreate reads the extras and builds a dialog from a custom layout. The right button starts
 * downloadPlugin with this activity as the UpdateListener, and its callbacks post progress,
 * failure and completion to the UI thread. A finished download starts installLatestVersion with
 * this activity as the InstallCallback. Both onInstallSuccess and the three-argument
 * onInstallError end in restartApp.
 */
package com.solnorix.plugin.sdk.plugincenter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnorix.crash.CrashReporter;
import com.solnorix.dialog.DialogFactory;
import com.solnorix.dialog.model.DialogLevel;
import com.solnorix.dialog.model.DialogParams;
import com.solnorix.plugin.sdk.ErrorCode;
import com.solnorix.plugin.sdk.PluginManager;
import com.solnorix.plugin.sdk.Resources2;
import com.solnorix.plugin.sdk.Resources2.Ids;
import com.solnorix.plugin.sdk.Resources2.Strings;
import com.solnorix.plugin.sdk.apkmanager.repository.UpdateListener;
import com.solnorix.plugin.sdk.install.InstallCallback;
import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;
import com.solnorix.plugin.sdk.pm.BasePackageManager;
import com.solnorix.plugin.sdk.utils.ProcessPhoenix;
import com.solnorix.plugin.sdk.utils.VersionUtils;
import com.solnorix.utils.ThreadUtils;
import com.solnorix.widget.toast.ToastManager;

/**
 * Shows a non-cancellable dialog that downloads the required plugin version, installs it, then
 * schedules ProcessPhoenix.triggerRebirth. The activity ends whenever the dialog is dismissed.
 */
public class ForceUpdateDialogActivity extends Activity implements UpdateListener, InstallCallback {
    private String packageName;
    /**
     * The target version from the intent, or 0 when the extra is missing.
     */
    private int version;

    private TextView contentView;
    private View progressContainer;
    private TextView progressValueView;
    private TextView tipView;
    private ProgressBar progressBar;
    private Button leftButton;
    private Button rightButton;
    private TextView progressOverviewView;

    /**
     * The last whole percent shown. Starting at -1 makes the first progress callback always draw.
     */
    private int lastProgress = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read first because showDialog formats them into the message.
        readIntent();
        showDialog();
    }

    private void readIntent() {
        packageName = getIntent().getStringExtra("packageName");
        version = getIntent().getIntExtra("version", 0);
    }

    private void showDialog() {
        // Title, message and button texts are left null, since all content comes from the custom
        // view set below.
        DialogParams dialogParams = new DialogParams(null, null, DialogLevel.ALERT, null, null);
        View view = LayoutInflater.from(this).inflate(Resources2.Layouts.force_update_dialog, null);
        dialogParams.setCustomContentView(view);
        contentView = (TextView) view.findViewById(Ids.tv_content);
        progressContainer = view.findViewById(Ids.ll_progress_container);
        progressValueView = (TextView) view.findViewById(Ids.tv_progress_value);
        progressOverviewView = (TextView) view.findViewById(Ids.tv_progress_overview);
        tipView = (TextView) view.findViewById(Ids.tv_tip);
        progressBar = (ProgressBar) view.findViewById(Ids.progress_bar);

        contentView.setText(
                getString(Strings.plugin_force_update_tip_f,
                        getPluginName(),
                        VersionUtils.formatVersion(version)));

        // The buttons wired below are looked up in the custom layout, not taken from the dialog's
        // own buttons.
        final Dialog dialog = DialogFactory.createSingleButtonDialog(this, dialogParams, null);

        leftButton = (Button) view.findViewById(Ids.btn_left);
        view.findViewById(Ids.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rightButton = (Button) view.findViewById(Ids.btn_right);
        view.findViewById(Ids.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        // With cancel disabled, back presses and outside taps do nothing, so the left button is
        // the user's only way out.
        dialog.setCancelable(false);
        dialog.show();
    }

    private String getPluginName() {
        BasePackageManager pluginManager = PluginManager.getInstance().getPackageManager();
        PluginInfo requiredPlugin = pluginManager == null ? null : pluginManager.getPackage(packageName);
        String label = requiredPlugin == null ? null : requiredPlugin.getLabel(this);
        // Returns an empty name when the package manager is absent, the package is unknown or it
        // has no label.
        return label == null ? "" : label;
    }

    private void startUpdate() {
        progressContainer.setVisibility(View.VISIBLE);
        // Both buttons stay disabled through the download and install. Only an onFail error other
        // than EMPTY_UPDATE_INFO turns them back on.
        rightButton.setEnabled(false);
        leftButton.setEnabled(false);
        // The bar is determinate during the download. onSuccess makes it indeterminate for the
        // install, which reports no progress here.
        progressBar.setIndeterminate(false);

        contentView.setText(getString(Strings.plugin_updating_f,
                getPluginName(),
                VersionUtils.formatVersion(version)));
        tipView.setText(getString(Strings.plugin_downloading));

        PluginManager.getInstance().downloadPlugin(
                packageName,
                version,
                this,
                true
        );
    }

    @Override
    public void onStart(String packageName, int version) {

    }

    @Override
    public void onProgress(String packageName, int version, final long progress, final long total) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Whole percent of bytes received: 3,500,000 of 10,000,000 gives 35. Views are
                // redrawn only when this number changes, so at most 101 times. A total of 0 gives
                // a non-finite float, which the int cast turns into 0 or Integer.MAX_VALUE.
                int value = (int) (progress * 100.0f / total);
                if (lastProgress != value) {
                    lastProgress = value;
                    progressValueView.setText(value + "%");
                    progressBar.setProgress(value);
                    // Shows the received and total sizes in human-readable units, separated by a
                    // slash.
                    progressOverviewView.setText(Formatter.formatFileSize(ForceUpdateDialogActivity.this, progress) + "/" + Formatter.formatFileSize(ForceUpdateDialogActivity.this, total));
                }
            }
        });
    }

    @Override
    public void onSuccess(String packageName, int version) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setIndeterminate(true);
                tipView.setText(getString(Strings.installing_upgrade));
                // Uses the activity's own packageName field, not the callback argument that
                // shadows it.
                PluginManager.getInstance().installLatestVersion(ForceUpdateDialogActivity.this.packageName, ForceUpdateDialogActivity.this);
            }
        });
    }

    @Override
    public void onFail(String packageName, int version, final String errorCode, final String errorMessage) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An EMPTY_UPDATE_INFO error toasts and closes the activity. Any other error
                // re-enables both buttons and shows the message, so the user can retry or leave.
                if (TextUtils.equals(errorCode, ErrorCode.EMPTY_UPDATE_INFO.errorCode)) {
                    ToastManager.getPrimaryManager().show(Strings.plugin_not_found_required_plugin);
                    ForceUpdateDialogActivity.this.finish();
                } else {
                    rightButton.setEnabled(true);
                    leftButton.setEnabled(true);
                    tipView.setText(errorMessage);
                }
            }
        });

    }

    /**
     * The single-argument error callback does nothing; only the three-argument form restarts the
     * app.
     */
    @Override
    public void onInstallError(PluginError error) {

    }

    @Override
    public void onInstallSuccess(PluginInfo bean) {
        restartApp();
    }

    @Override
    public void onInstallError(PluginError error, String packageName, String version) {
        // An install error still restarts the app, just as a success does.
        restartApp();
    }

    /**
     * Called from the install callbacks, so finish and the toast are posted with runOnUiThread
     * instead of being run directly.
     */
    private void restartApp() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // finish and the toast run on the UI thread. The delayed call fires 1000 ms later,
                // and exceptions from ProcessPhoenix.triggerRebirth are reported, not rethrown.
                finish();
                ToastManager.getPrimaryManager().show(Strings.install_complete_and_restart_app);
            }
        });

        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessPhoenix.triggerRebirth(ForceUpdateDialogActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.report(e);
                }
            }
        }, 1000);
    }

    public static void start(Context context, String packageName, int version) {
        Intent intent = new Intent(context, ForceUpdateDialogActivity.class);
        if (!(context instanceof Activity)) {
            // A context that isn't an Activity has no task to join, so Android requires the
            // new-task flag to start from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // These keys must match the ones read in readIntent.
        intent.putExtra("packageName", packageName);
        intent.putExtra("version", version);
        context.startActivity(intent);
    }
}
