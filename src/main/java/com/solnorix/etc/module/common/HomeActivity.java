/*
 * Runs the home screen: a four-page swipeable pager with a tab bar of four labels, where both
 * swipes and tab taps end in updateTabSelection. onCreate starts background setup: an update
 * check, device info for non-driver users, location, push registration and the POS manager.
 * initViews binds the views first and then builds the pager, and onResume may check whether a
 * bundled vendor POS app needs installing from assets. Device-info failures and a missing or old
 * vendor app show as non-cancelable dialogs, and back presses follow a two-press exit rule whose
 * timestamp is static.
 */
package com.solnorix.etc.module.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.app.AppManager;
import com.solnorix.utils.io.IoUtil;
import com.solnorix.apponlineconfig.OnlineConfig;
import com.solnorix.clientupdate.UpdateManager;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.common.wiget.FlatButton;
import com.solnorix.location.LocationRequestTask;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.DeviceInfo;
import com.solnorix.etc.module.enterprise.EnterpriseSignActivity;
import com.solnorix.etc.push.PushRegistrar;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.ErrorReporter;
import com.solnorix.etc.utils.MessageCallback;
import com.solnorix.etc.utils.MessageDispatcher;
import com.solnorix.etc.widget.ScrollViewPager;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.etcobureader.reader.VefPosManager;
import com.solnorix.httptask.exception.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements MessageCallback {

    @Bind(R.id.tv_service)
    TextView mTvService;
    @Bind(R.id.tv_my)
    TextView mTvMy;
    @Bind(R.id.tv_etc)
    TextView mTvEtc;
    @Bind(R.id.tv_oil)
    TextView mTvOil;
    @Bind(R.id.ll_service)
    LinearLayout mLlService;
    @Bind(R.id.ll_my)
    LinearLayout mLlMy;
    @Bind(R.id.ll_etc)
    LinearLayout mLlEtc;
    @Bind(R.id.ll_oil)
    LinearLayout mLlOil;
    @Bind(R.id.vp_order_pages)
    ScrollViewPager mVpOrderList;


    /**
     * Time of the last back press in milliseconds; it is static, so it is shared by every
     * HomeActivity instance.
     */
    private static long lastBackPressTime = 0;

    /**
     * Pager pages are created in setupViewPager and added in this order: page 0 is ETC, 1 oil, 2
     * service and 3 mine, matching the indices updateTabSelection uses.
     */
    protected EtcServiceFragment etcFragment;
    protected OilFragment oilFragment;
    protected EnterpriseServiceFragment serviceFragment;
    protected MineFragment myFragment;

    /**
     * Set when the vendor install dialog is shown and cleared only when its install button is
     * pressed, so repeated resumes do not stack a second dialog.
     */
    private boolean installDialogShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update check is skipped when the device model string is exactly "X990";
        // checkDaHuaPosVersion uses the same test.
        if (!"X990".equals(Build.MODEL)){
            UpdateManager.startUpdateCompat(false, true);
        }
        com.stats.reporter.StatsReporter.remove("UserCard");
        com.stats.reporter.StatsReporter.remove("CardNumber");
        // Driver users skip the device-info fetch, so they never see its failure dialog; initViews
        // also hides their service tab.
        if(!AppUtils.isDriverUser()) {
            loadDeviceInfo(false);
        }
        new LocationRequestTask(false).startLocation();

        PushRegistrar.registerIfChanged();

        new VefPosManager().init(HomeActivity.this);

    }

    /**
     * Fetches device info and, on success, stores it and sets up the card client. reDisplay is
     * passed through to fetchDeviceInfo and is true only when the user taps retry in the failure
     * dialog.
     */
    private void loadDeviceInfo(final boolean reDisplay) {
        final DeviceInfoModel model = DeviceInfoModel.getInstance
                (DeviceInfoModel.class);
        model.fetchDeviceInfo(mContext, reDisplay,
                new ModelCallback<DeviceInfo>() {
                    @Override
                    public void onSuccess(DeviceInfo deviceInfo) {
                        // A null result ends here quietly: no info is stored and no dialog is
                        // shown, unlike the empty-number case below.
                        if (deviceInfo == null){
                            return;
                        }
                        // An empty gettNo() value is treated as a failure, which routes into
                        // onFailure and its retry dialog.
                        if (TextUtils.isEmpty(deviceInfo.gettNo())){
                            onFailure(ErrorCode.UNKNOWN_ERROR);
                            return;
                        }
                        // Device info is stored before the card client is touched, so it stays
                        // stored even if client setup throws. Such exceptions are reported under
                        // the "InitVfjSDK" tag and then swallowed.
                        DeviceInfoModel.setDeviceInfo(deviceInfo);
                        try {
                            CardHandleClient.instance = null;
                            CardHandleClient.getInstance(mContext);
                        } catch (Exception e) {
                            ErrorReporter.reportException(e, "InitVfjSDK", HomeActivity.class
                                    .getSimpleName());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(ErrorCode errorCode) {
                        // The dialog cannot be dismissed by back or outside taps, so the user must
                        // pick one of two buttons. Retry fetches again with reDisplay true. Cancel
                        // counts as a back press, which shows the exit tip or, within two seconds
                        // of a previous press, exits the app.
                        final CommonDialog dialog = new CommonDialog(mContext);
                        final String dialogText = getString
                                (R.string.query_device_info_fail);
                        dialog.setNegativeButtonVisible(true)
                                .setMessage(dialogText)
                                .setPositiveText(getString(R.string.re_query))
                                .setNegativeText(getString(com.solnorix.mapapi.R.string.cancel))
                                .setButtonTextColor(R.color.c8_blue_color)
                                .setNegativeListener(new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog) {
                                        dialog.dismiss();
                                        onBackPressed();
                                    }
                                })
                                .setPositiveListener(new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(CommonDialog dialog) {
                                        dialog.dismiss();
                                        loadDeviceInfo(true);
                                    }
                                });
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The vendor app check runs only when the online config value is exactly the string "true"
        // (default "false") and the device reports as a POS; these values are read before
        // refresh() is called below.
        if("true".equals(OnlineConfig.getInstance().getValue("isCheckDaHuaUpgrade","false"))){
            if(POSReaderManager.isPos()) {
                checkDaHuaPosVersion();
            }
        }
        OnlineConfig.getInstance().refresh();

        // On the first resume only, the pager jumps to the ETC page and marks its tab selected;
        // later resumes keep whichever page the user left.
        if (firstResume) {
            if (mVpOrderList != null) {
                mVpOrderList.setCurrentItem(0, true);
                updateTabSelection(0);
            }
            firstResume = false;
        }
    }

    private boolean firstResume = true;


    // Prompts to install the bundled DaHua POS app when it is missing or older than the configured version
    private void checkDaHuaPosVersion() {
            // Skipped on model "X990". The asset is copied into the app's private files directory
            // under the same name it has in assets.
            if (!"X990".equals(Build.MODEL)){
                final String fileName = "dahua.apk";
                String apk = new File(getFilesDir(), fileName).getAbsolutePath();
        try {
            String VendorPkg = "com.selderix.dahuapos";
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // the outer catch turns that into the install prompt.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(VendorPkg,0);
            int  requiredVersionCode = 0;
            int installedVersionCode ;
            String versionCode = OnlineConfig.getInstance().getValue("DaHuaVersionCode","0");
            try {
                // A non-numeric config value leaves the required version at 0, so any installed
                // version passes. For example, "12" against installed version 10 prompts, while
                // "abc" never does.
                requiredVersionCode = Integer.parseInt(versionCode);
            }catch (Exception e){

            }
            if(packageInfo==null){
                showDaHuaUpgradeDialog(apk);
            } else {
                installedVersionCode=  packageInfo.versionCode;
                if(installedVersionCode<requiredVersionCode){
                    showDaHuaUpgradeDialog(apk);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            showDaHuaUpgradeDialog(apk);
            e.printStackTrace();
        }

    }
    }


    /**
     * Shows a non-cancelable dialog whose only action is install. That action copies the APK asset
     * to the given path and, only if the copy succeeded, opens the system installer on it; copy or
     * launch failures just print a stack trace.
     */
    private void showDaHuaUpgradeDialog(final String apk) {
        if(!installDialogShowing){
            final CommonDialog dialog = new CommonDialog(mContext);
            dialog.setMessage(getString(R.string.your_device_dahua_version_low));
            dialog.setCancelable(false);
            dialog.setPositiveText(getString(R.string.install));
            dialog.setPositiveListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    dialog.dismiss();
                    installDialogShowing = false;

                    if(copyAssetToFile(mContext,"dahua.apk",apk)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            File file = new File(apk);
                            // The file is made readable by everyone, not only its owner, because
                            // it sits in private app storage and the installer runs as another
                            // app.
                            file.setReadable(true, false);
                            intent.setDataAndType(Uri.fromFile(file),
                                    "application/vnd.android.package-archive");
                            startActivity(intent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            installDialogShowing = true;
            dialog.show();
        }
    }

    /**
     * Copies an asset to a file in 1024-byte chunks and returns true only if every read and write
     * finished without an IOException; any failure returns false. An existing file is overwritten,
     * since createNewFile does nothing when the file exists and FileOutputStream truncates it.
     */
    public boolean copyAssetToFile(Context mContext, String oldPath, String newPath) {
        boolean isCopyOk = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = mContext.getAssets().open(oldPath);
            File file = new File(newPath);
            file.createNewFile();
            fos = new FileOutputStream(file);
            int byteCount = 0;
            byte[] buffer = new byte[1024];

            while ((byteCount = is.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);
            }
            // Streams are closed and nulled on success, so the finally block's closeQuietly only
            // has work to do after an exception.
            fos.close();
            fos = null;
            is.close();
            is = null;
            isCopyOk = true;
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.closeQuietly(fos, is);
        }
        return isCopyOk;
    }


    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home_new;
    }

    @Override
    protected void initViews() {

        // Views must be bound before super.initViews and before setupViewPager, which attaches
        // click listeners to the bound layouts and would otherwise hit null fields.
        ButterKnife.bind(this);
        super.initViews();
        setTitleVisibility(View.GONE);

        // Only the service tab's layout is hidden for driver users; the service page stays in the
        // adapter at index 2.
        if (AppUtils.isDriverUser()) {
            mLlService.setVisibility(View.GONE);
        }

        setupViewPager(mVpOrderList);

        // Registered here and removed in onDestroy; handleMessage ignores every message it
        // receives.
        MessageDispatcher.getInstance().addListener(this);
        if (getIntent().getBooleanExtra("need_sign",false)) {
            startActivity(new Intent(mContext, EnterpriseSignActivity.class));
        }
    }


    /**
     * Marks exactly one of the four tab labels selected for pager index 0 to 3, and any other
     * index changes nothing. The null checks skip any label that is not bound.
     */
    private void updateTabSelection(int index) {
        switch (index) {
            case 0:
                if (mTvEtc != null) mTvEtc.setSelected(true);
                if (mTvOil != null) mTvOil.setSelected(false);
                if (mTvService != null) mTvService.setSelected(false);
                if (mTvMy != null) mTvMy.setSelected(false);
                break;
            case 1:
                if (mTvEtc != null) mTvEtc.setSelected(false);
                if (mTvOil != null) mTvOil.setSelected(true);
                if (mTvService != null) mTvService.setSelected(false);
                if (mTvMy != null) mTvMy.setSelected(false);
                break;
            case 2:
                if (mTvEtc != null) mTvEtc.setSelected(false);
                if (mTvOil != null) mTvOil.setSelected(false);
                if (mTvService != null) mTvService.setSelected(true);
                if (mTvMy != null) mTvMy.setSelected(false);
                break;
            case 3:
                if (mTvEtc != null) mTvEtc.setSelected(false);
                if (mTvOil != null) mTvOil.setSelected(false);
                if (mTvService != null) mTvService.setSelected(false);
                if (mTvMy != null) mTvMy.setSelected(true);
                break;
        }
    }


    private void setupViewPager(ViewPager viewPager) {
        etcFragment = new EtcServiceFragment();
        oilFragment = new OilFragment();
        serviceFragment = new EnterpriseServiceFragment();
        myFragment = new MineFragment();
        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(etcFragment);
        adapter.addFragment(oilFragment);
        adapter.addFragment(serviceFragment);
        adapter.addFragment(myFragment);
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive. With four pages, three stay
        // in memory from page 0 or page 3, and all four from page 1 or page 2.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mLlEtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isFastClick flags are ignored. Only the ETC and oil tabs call
                // notifyCancel on the dispatcher before switching; the service and mine tabs do
                // not.
                if (!FlatButton.isFastClick()) {
                    MessageDispatcher.getInstance().notifyCancel();
                    updateTabSelection(0);
                    if (mVpOrderList != null) {
                        mVpOrderList.setCurrentItem(0, true);
                    }
                }
            }
        });

        mLlOil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FlatButton.isFastClick()) {
                    MessageDispatcher.getInstance().notifyCancel();
                    updateTabSelection(1);
                    if (mVpOrderList != null) {
                        mVpOrderList.setCurrentItem(1, true);
                    }
                }
            }
        });

        mLlService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FlatButton.isFastClick()) {
                    updateTabSelection(2);
                    if (mVpOrderList != null) {
                        mVpOrderList.setCurrentItem(2, true);
                    }
                }
            }
        });

        mLlMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FlatButton.isFastClick()) {
                    updateTabSelection(3);
                    if (mVpOrderList != null) {
                        mVpOrderList.setCurrentItem(3, true);
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initViews, so this activity stops receiving dispatcher
        // messages after destruction.
        MessageDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void handleMessage(Message msg) {
        // No case is handled, so every message falls to default and is ignored.
        switch (msg.what){
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    // A second back press within two seconds exits the app
    @Override
    public void onBackPressed() {
        // Exits when this press comes less than 2000 ms after the previous one. A press at 10000
        // followed by one at 11500 exits, while a follow-up at 12500 only shows the tip. The
        // timestamp is updated in both branches, so each press starts a new window.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            // After the normal back handling, every tracked activity is finished and the process
            // is terminated.
            AppManager.getInstance().finishAllActivities();
            System.exit(0);
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.exit_tip), Toast.LENGTH_SHORT).show();
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    /**
     * Backs the pager with a list of fragment instances kept in insertion order. getItem returns
     * the stored instance for a position, so the pages are exactly the fragments created in
     * setupViewPager, and getCount is the list size.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
