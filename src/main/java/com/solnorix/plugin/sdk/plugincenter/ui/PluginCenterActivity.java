/*
 * Lists every plugin known to the package manager with its update state and lets the user check,
 * download and install updates. loadPlugins builds one PluginUpdateState per package, keeps it in
 * pluginItems for the callbacks and in the adapter for display, registers this activity per
 * package with PluginCenter, and runs a silent update check. The adapter hooks lead to
 * checkUpgrades, installPlugin or an install dialog. The UpdateListener and install callbacks
 * change fields of the shared state objects and then refresh the list on the UI thread.
 */
package com.solnorix.plugin.sdk.plugincenter.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.solnorix.crash.CrashReporter;
import com.solnorix.dialog.BaseDialog;
import com.solnorix.dialog.DialogFactory;
import com.solnorix.dialog.listener.DoubleButtonListener;
import com.solnorix.dialog.model.DialogLevel;
import com.solnorix.dialog.model.DialogParams;
import com.solnorix.plugin.sdk.PluginManager;
import com.solnorix.plugin.sdk.Resources2;
import com.solnorix.plugin.sdk.Resources2.Ids;
import com.solnorix.plugin.sdk.Resources2.Strings;
import com.solnorix.plugin.sdk.apkmanager.callback.UpdateCallback2;
import com.solnorix.plugin.sdk.apkmanager.repository.UpdateListener;
import com.solnorix.clientupdate.bean.UpdateInfo;
import com.solnorix.plugin.sdk.install.InstallCallback;
import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;
import com.solnorix.plugin.sdk.plugincenter.PluginCenter;
import com.solnorix.plugin.sdk.plugincenter.PluginUpdateState;
import com.solnorix.plugin.sdk.plugincenter.adapter.PluginListAdapter;
import com.solnorix.plugin.sdk.pm.BasePackageManager;
import com.solnorix.plugin.sdk.utils.ProcessPhoenix;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.ThreadUtils;
import com.solnorix.utils.network.DeviceNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginCenterActivity extends Activity implements UpdateListener {

    /**
     * Maps each package name to its row state. The same objects sit in the adapter, so changing
     * one here and notifying the adapter redraws that row. If two plugins share a package name,
     * the later one overwrites the entry while both rows stay in the list.
     */
    private final Map<String, PluginUpdateState> pluginItems = new HashMap<>();

    private PluginListAdapter pluginAdapter;
    private PluginCenter pluginCenter;
    private BasePackageManager pluginManager;
    /**
     * The time of the last progress redraw. It is shared by all packages, so concurrent downloads
     * share one 500 ms window.
     */
    private long lastProgressTime;

    /**
     * The progress dialog of the latest manual check, dismissed at destroy if still showing.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.Layouts.plugin_center_activity);
        // Views must be set up first, because loadPlugins fills the adapter created there.
        initViews();
        loadPlugins();
    }

    private void initViews() {
        pluginAdapter = new PluginListAdapter() {
            @Override
            protected void onCheckUpdate(PluginInfo bean) {
                // A manual check of one row shows a progress dialog and shows a toast when nothing
                // newer is found.
                checkUpgrades(new ArrayList<>(Collections.singletonList(bean)), true);
            }

            @Override
            protected void onUpgrade(PluginInfo bean) {
                // The download goes through checkUpdateAndDownload. Its progress reaches this
                // activity through the UpdateListener registered in loadPlugins.
                installPlugin(bean);
            }

            @Override
            protected void onInstallRequest(PluginError error) {
                showInstallDialog(error);
            }
        };
        ((ListView) findViewById(Ids.list_view)).setAdapter(pluginAdapter);
        findViewById(Ids.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadPlugins() {
        pluginManager = PluginManager.getInstance().getPackageManager();
        pluginCenter = PluginManager.getInstance().getPluginCenter();

        // Without either service the list stays empty, and no listener or update check is set up.
        if (pluginManager == null || pluginCenter == null) {
            return;
        }

        final List<PluginInfo> plugins = pluginManager.getAllPackages();

        List<PluginUpdateState> beans = new ArrayList<>();
        for (PluginInfo requestBean : plugins) {
            // Entries without a package name are skipped, since every lookup here is keyed by it.
            if (!TextUtils.isEmpty(requestBean.packageName)) {
                PluginUpdateState itemBean = new PluginUpdateState();
                itemBean.request = requestBean;
                // localVersion lets the adapter offer installing a local version newer than the
                // request right away.
                itemBean.localVersion = PluginManager.getInstance().getPluginInfo(requestBean.packageName);
                itemBean.message = lookupStringResource(requestBean.packageName);
                pluginItems.put(requestBean.packageName, itemBean);
                beans.add(itemBean);
                pluginCenter.addListener(requestBean.packageName, this);
            }
        }

        pluginAdapter.setItems(beans);
        pluginAdapter.notifyDataSetChanged();

        // The initial check is silent: no progress dialog and no toast for empty or failed
        // results. The offline toast still shows.
        checkUpgrades(plugins, false);
    }

    private String lookupStringResource(String packageName) {
        // Dots become underscores, so com.example.app is looked up as the string com_example_app
        // in this app's resources. An id of 0 means no such string and gives null, so the adapter
        // falls back to the label or package name.
        int id = getResources().getIdentifier(packageName.replace(".", "_"), "string", getPackageName());
        return id == 0 ? null : getString(id);
    }

    private void checkUpgrades(final List<PluginInfo> requests, final boolean showProgress) {

        if (!DeviceNetwork.isConnected(AppContext.getContext())) {
            Toast.makeText(this, Strings.network_error_tip, Toast.LENGTH_SHORT).show();
        } else {

            // The dialog is always created, but it is shown and kept in progressDialog for
            // onDestroy only when showProgress is set.
            final ProgressDialog dialog = new ProgressDialog(this);
            if (showProgress) {
                dialog.show();
                progressDialog = dialog;
            }

            PluginManager.getInstance().checkUpdates(requests, new UpdateCallback2<List<UpdateInfo>>() {
                @Override
                public void onSuccess(final List<UpdateInfo> beans) {
                    // Results are applied on the main thread because they change adapter data and
                    // then notify the adapter.
                    ThreadUtils.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (showProgress) {
                                dialog.dismiss();
                            }
                            if (beans != null && !beans.isEmpty()) {

                                // Each result is matched to its row by package name; results for
                                // packages not in the list are dropped.
                                for (UpdateInfo bean : beans) {
                                    PluginUpdateState item = pluginItems.get(bean.packageName);
                                    if (item != null) {
                                        item.updateInfo = bean;
                                    }
                                }

                                pluginAdapter.notifyDataSetChanged();
                            } else {
                                if (showProgress) {
                                    Toast.makeText(PluginCenterActivity.this, Strings.there_is_no_upgrades, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFail(String errCode, String errMsg, Throwable th) {
                    ThreadUtils.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (showProgress) {
                                // A failed manual check shows the same no-upgrades toast as an
                                // empty result.
                                Toast.makeText(PluginCenterActivity.this, Strings.there_is_no_upgrades, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        }
                    });
                }
            });
        }
    }

    private void installPlugin(PluginInfo bean) {
        if (!DeviceNetwork.isConnected(AppContext.getContext())) {
            Toast.makeText(this, Strings.network_error_tip, Toast.LENGTH_SHORT).show();
        } else {
            List<PluginInfo> beans = new ArrayList<>();
            beans.add(bean);
            pluginCenter.checkUpdateAndDownload(beans, null, true);
        }
    }

    private void showInstallDialog(final PluginError error) {
        DoubleButtonListener buttonListener = new DoubleButtonListener() {
            @Override
            public void onLeftBtnClick(BaseDialog baseDialog, View view) {
            }

            @Override
            public void onRightBtnClick(BaseDialog baseDialog, View view) {
                // Only the right button acts; the left listener is empty.
                startInstall(error);
            }
        };
        DialogFactory.createDoubleButtonDialog(
                this,
                new DialogParams(null,
                        getString(Strings.install_plugin_warning),
                        DialogLevel.ALERT,
                        getString(Strings.cancel),
                        getString(Strings.install_and_restart_app)),
                buttonListener).show();
    }

    private void startInstall(final PluginError error) {
        final PluginUpdateState state = pluginItems.get(error.packageName);
        if (state != null) {
            // Status 4 switches the row to its installing state and hides its button until a
            // callback resets the status.
            state.status = 4;
            refreshAdapter();

            PluginManager.getInstance().installLatestVersion(error.packageName, new InstallCallback() {
                @Override
                public void onInstallError(PluginError installError) {

                }

                @Override
                public void onInstallSuccess(PluginInfo requestBean) {
                    // restartApp only schedules the restart, so the row update below still runs.
                    // Clearing updateInfo and re-reading the request from the package manager
                    // makes the row compare against the installed version.
                    restartApp();
                    state.updateInfo = null;
                    state.status = 0;
                    state.request = pluginManager.getPackage(requestBean.packageName);
                    refreshAdapter();
                }

                @Override
                public void onInstallError(PluginError installError, String packageName, String version) {
                    restartApp();
                    // Unlike the success path, the error path keeps updateInfo.
                    state.status = 0;
                    state.request = pluginManager.getPackage(error.packageName);
                    refreshAdapter();
                }
            });
        }
    }

    @Override
    public void onStart(String packageName, int version) {
        PluginUpdateState item = pluginItems.get(packageName);
        if (item != null) {
            // Status 1 makes the row show download progress in place of its button.
            item.status = 1;
            refreshAdapter();
        }
    }

    private void refreshAdapter() {
        // notifyDataSetChanged must run on the UI thread, and the download and install callbacks
        // aren't assumed to arrive there.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pluginAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onProgress(String packageName, int version, long progress, long max) {
        PluginUpdateState item = pluginItems.get(packageName);
        if (item != null) {
            item.status = 1;
            // Percent as a float: 250 of 1000 gives 25.0. Status is set on every call, but
            // progress is stored and the list redrawn only when more than 500 ms have passed since
            // the last redraw or the value reaches 100. So the final value is never dropped.
            float progressF = progress * 100.0f / max;
            if (Math.abs(System.currentTimeMillis() - lastProgressTime) > 500 || progressF >= 100) {
                lastProgressTime = System.currentTimeMillis();
                item.progress = progressF;
                refreshAdapter();
            }
        }
    }

    @Override
    public void onSuccess(String packageName, int version) {
        PluginUpdateState item = pluginItems.get(packageName);
        if (item != null) {
            // Status 2 and a freshly read localVersion let the row switch to its install branch if
            // that version is newer than the request.
            item.status = 2;
            item.localVersion = PluginManager.getInstance().getPluginInfo(packageName);
            refreshAdapter();
        }
    }

    @Override
    public void onFail(String packageName, int version, String errorCode, String errorMsg) {
        PluginUpdateState item = pluginItems.get(packageName);
        if (item != null) {
            // Status 3 takes the row out of the progress view, so it offers the download button
            // again.
            item.status = 3;
            refreshAdapter();
        }
    }

    @Override
    protected void onDestroy() {
        if (pluginCenter != null) {
            // Detaches the listener added per package in loadPlugins.
            pluginCenter.removeListener(this);
        }
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void restartApp() {
        //先弹出提示给用户，然后再重启App
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PluginCenterActivity.this, Strings.install_complete_and_restart_app, Toast.LENGTH_SHORT).show();
            }
        });

        // Exceptions from triggerRebirth are printed and reported, not rethrown. Unlike the
        // force-update dialog, this activity is not finished before the restart.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessPhoenix.triggerRebirth(PluginCenterActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.report(e);
                }
            }
        }, 500);
    }
}
