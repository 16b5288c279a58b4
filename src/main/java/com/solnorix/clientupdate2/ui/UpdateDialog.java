/*
 * Shows a new-version prompt and then reuses the same dialog view to show download, patch-combine
 * and failure progress. The constructor builds and shows the dialog at once, and start() then
 * switches it into the info layout. Pressing the right button starts the download through
 * UpdateManager and moves the dialog to the downloading state. For required updates the dialog
 * stays open, registers itself as an UpdateCallback and updates its views from callbacks posted to
 * the UI thread; optional updates dismiss it instead. On dismissal the host activity is finished
 * and the listener is removed, and a background auto-download may start on Wi-Fi.
 */
package com.solnorix.clientupdate2.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnorix.clientupdate.R;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.clientupdate2.UpdateManager;
import com.solnorix.clientupdate2.analytics.UpdateTracker;
import com.solnorix.clientupdate2.update.UpdateCallback;
import com.solnorix.dialog.DialogFactory;
import com.solnorix.dialog.callback.DialogCallback2;
import com.solnorix.dialog.model.DialogLevel;
import com.solnorix.dialog.model.DialogParams;
import com.solnorix.downloader.provider.DownloadInfo;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.ThreadUtils;
import com.solnorix.utils.network.DeviceNetwork;

import java.util.Locale;

public class UpdateDialog implements UpdateCallback {
    private final Activity activity;
    private final String updateKey;
    private final UpdateInfo updateInfo;
    private final Dialog dialog;

    private final View titleContainer;
    private final View updateInfoContainer;
    private final View downloadStatusContainer;
    private final View buttonContainer;

    private final ProgressBar progressBar;
    private final Button leftButton;
    private final Button rightButton;
    private final TextView progressValue;
    private final TextView progressOverview;
    private final TextView tipText;

    /**
     * Becomes true on the first "update now" press. It stops later retries from being reported
     * again and stops the dismiss listener from starting an auto-download.
     */
    private boolean downloadStarted;
    /**
     * Holds one of the codes described at setState. The right button acts only in states 0 and 3.
     */
    private int state;
    /**
     * Counts failures that happened while a network was connected. Once it goes past 3, the failed
     * state also offers a browser download.
     */
    private int failureCount;

    public UpdateDialog(
            final Activity activity, final String updateKey, final UpdateInfo updateInfo) {
        this.activity = activity;
        this.updateKey = updateKey;
        this.updateInfo = updateInfo;
        // The views are not arranged for state 0 until start() calls setState(0).
        this.state = 0;

        DialogParams dialogParams = new DialogParams(
                activity.getString(R.string.version_update_check_for_updates),
                null, DialogLevel.ALERT, null, null);

        View view = LayoutInflater.from(activity).inflate(R.layout.update_dialog_2, null);
        dialogParams.setCustomContentView(view);

        titleContainer = view.findViewById(R.id.title_container);
        TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
        titleTextView.setText(
                updateInfo.isPushUpdate ? R.string.version_update_find_new_version_push
                        : R.string.version_update_find_new_version);
        downloadStatusContainer = view.findViewById(R.id.download_status_container);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressValue = (TextView) view.findViewById(R.id.progress_value);
        progressOverview = (TextView) view.findViewById(R.id.progress_overview);
        tipText = (TextView) view.findViewById(R.id.dialog_tv_tip);
        updateInfoContainer = view.findViewById(R.id.update_info_container);

        // When the patch MD5 is empty, the full package size is shown; otherwise the patch size is
        // shown. For example, an empty MD5 with a 20 MB package shows the version name followed by
        // "(20 MB)".
        String patchOverview = String.format(
                "<font color=\"#222222\">%s</font>" + "<font color=\"#777777\"> (%s)</font>",
                updateInfo.getVersionName(),
                Formatter.formatFileSize(activity, TextUtils.isEmpty(updateInfo.getPatchMd5())
                        ? updateInfo.getPackageSize() : updateInfo.patchSize));
        TextView patchOverviewTextView = (TextView) view.findViewById(R.id.version_overview_tv);
        patchOverviewTextView.setText(Html.fromHtml(patchOverview));

        String logStr = activity.getString(R.string.version_update_content) + "\n" + updateInfo
                .getLog();
        TextView logTextView = (TextView) view.findViewById(R.id.dialog_tv_content);
        logTextView.setText(logStr);

        // No callback is passed because the buttons come from the custom layout and their
        // listeners are attached below.
        dialog = DialogFactory.createSingleButtonDialog(activity, dialogParams, (DialogCallback2) null);

        buttonContainer = view.findViewById(R.id.btn_container);
        leftButton = (Button) view.findViewById(R.id.dialog_btn_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a required update this button starts out hidden and is shown again only as
                // the browser fallback in state 3. A click then opens the URL. For an optional
                // update it acts as "later" and just dismisses.
                if (updateInfo.getRequired()) {
                    UpdateTracker.reportDownloadByBrowser();
                    openInBrowser();
                } else {
                    UpdateTracker.reportDownloadLater();
                    dialog.dismiss();
                }
            }
        });
        if (updateInfo.getRequired()) {
            leftButton.setVisibility(View.GONE);
        }
        rightButton = (Button) view.findViewById(R.id.dialog_btn_right);
        rightButton.setText(activity.getString(R.string.version_update_update_now));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses in any state other than 0 or 3 fall through with no action.
                switch (state) {
                    case 0:
                    case 3:
                        if (!downloadStarted) {
                            UpdateTracker.reportDownloadNow();
                        }
                        // This flag must be set before startDownload, because an optional update
                        // dismisses there and the dismiss listener reads the flag to decide
                        // whether to auto-download.
                        downloadStarted = true;
                        startDownload();
                        setState(1);
                        break;
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A background auto-download starts only if the user never started a download, the
                // update info asks for auto-download, and Wi-Fi is connected.
                if (!downloadStarted
                        && updateInfo.isAutoDownload()
                        && DeviceNetwork.isWifiConnected(activity)) {
                    UpdateManager.getInstance().doUpdate(updateKey, true);
                }

                // Finishing the host activity ties its lifetime to this dialog, whichever path led
                // to the dismissal.
                activity.finish();

                UpdateManager.getInstance().removeListener(updateKey, UpdateDialog.this);
            }
        });
        // A required update cannot be cancelled with back. Touching outside never cancels the
        // dialog.
        dialog.setCancelable(!updateInfo.getRequired());
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void start() {
        UpdateTracker.reportShowUpdateInfo();
        setState(0);
    }

    // 0: update info, 1: downloading, 2: ready to install, 3: failed
    private void setState(int state) {
        // Each case sets the visibility of every container, so any state can follow any other and
        // still show a consistent layout.
        this.state = state;
        switch (state) {
            case 0:
                titleContainer.setVisibility(View.GONE);
                updateInfoContainer.setVisibility(View.VISIBLE);
                downloadStatusContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);

                buttonContainer.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                titleContainer.setVisibility(View.VISIBLE);
                updateInfoContainer.setVisibility(View.GONE);
                downloadStatusContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(false);
                tipText.setVisibility(View.GONE);

                // Hiding the buttons while downloading prevents a second download from being
                // started until a failure brings them back.
                buttonContainer.setVisibility(View.GONE);
                break;
            case 2:
                titleContainer.setVisibility(View.VISIBLE);
                updateInfoContainer.setVisibility(View.GONE);
                downloadStatusContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);

                buttonContainer.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.version_update_install_now);
                break;
            case 3:
                titleContainer.setVisibility(View.VISIBLE);
                updateInfoContainer.setVisibility(View.GONE);
                downloadStatusContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(false);
                tipText.setVisibility(View.VISIBLE);

                // The browser option appears from the fourth counted failure, for example when
                // failureCount reaches 4. Each time it appears, it is reported again.
                if (failureCount > 3) {
                    UpdateTracker.reportShowDownloadHelp();
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(R.string.download_via_browser);
                } else {
                    leftButton.setVisibility(View.GONE);
                }
                buttonContainer.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.retry_now);
                break;
        }
    }

    private void startDownload() {
        // A required update keeps the dialog and subscribes before doUpdate is called, so the
        // listener is already in place when the first callbacks arrive. An optional update
        // dismisses instead, which finishes the activity.
        if (updateInfo.getRequired()) {
            UpdateManager.getInstance().addListener(updateKey, this);
        } else {
            dialog.dismiss();
        }
        UpdateManager.getInstance().doUpdate(updateKey, false);
    }

    private void openInBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The update URL is handed to whichever activity handles a view intent for it.
        intent.setData(Uri.parse(updateInfo.getUrl()));
        activity.startActivity(intent);
    }

    @Override
    public void onStart(UpdateInfo updateInfo, DownloadInfo downloadInfo) {
        // Callbacks can arrive off the main thread, so every view change is posted to the UI
        // thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressValue.setText(R.string.parsing_download_url);
            }
        });
    }

    @Override
    public void onPause(UpdateInfo updateInfo, DownloadInfo downloadInfo) {
    }

    @Override
    public void onProgress(
            UpdateInfo updateInfo, final long current, final long total,
            DownloadInfo downloadInfo) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bar gets a whole percentage from long arithmetic, while the label uses float
                // division. For example, 512 of 2048 gives a bar value of 25 and the text
                // "25.00%". A total of zero would make the long division throw.
                progressBar.setProgress((int) (current * 100 / total));
                progressValue.setText(
                        String.format(Locale.ENGLISH, "%.2f%%", 100.0F * current / total));
                progressOverview.setText(
                        Formatter.formatFileSize(activity, current) + "/" + Formatter
                                .formatFileSize(activity, total));
            }
        });
    }

    @Override
    public void onCombineStart(UpdateInfo updateInfo, DownloadInfo downloadInfo) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Combining reports no progress, so the bar switches to indeterminate and the byte
                // overview is cleared.
                progressBar.setIndeterminate(true);
                progressValue.setText(R.string.combining_file);
                progressOverview.setText(null);
            }
        });
    }

    @Override
    public void onCombineFail(UpdateInfo updateInfo, DownloadInfo downloadInfo) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressValue.setText(null);
                progressOverview.setText(null);
                tipText.setText(R.string.combine_file_error);
                // A combine failure goes to the failed state without increasing failureCount, so
                // it never brings on the browser fallback by itself.
                setState(3);
            }
        });
    }

    @Override
    public void onCombineSuccess(UpdateInfo updateInfo, DownloadInfo downloadInfo) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the label changes here; completion is signalled separately by onComplete.
                progressValue.setText(R.string.combine_file_success);
                progressOverview.setText(null);
            }
        });
    }

    @Override
    public void onComplete(UpdateInfo updateInfo, DownloadInfo downloadInfo) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing here triggers the dismiss listener, which finishes the activity and
                // removes this listener.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDelete(UpdateInfo updateInfo, DownloadInfo downloadInfo) {
    }

    @Override
    public void onFail(
            UpdateInfo updateInfo, final String errorMessage, Throwable e,
            DownloadInfo downloadInfo) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(errorMessage)) {
                    // An empty message leaves the previous tip text in place.
                    tipText.setText(errorMessage);
                }
                // Failures that happen while offline only offer a retry and do not count toward
                // the browser fallback.
                if (DeviceNetwork.isNetworkConnected(AppContext.getContext())) {
                    failureCount++;
                }
                setState(3);
            }
        });
    }
}
