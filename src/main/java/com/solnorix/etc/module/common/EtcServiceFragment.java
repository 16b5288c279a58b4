/*
 * Builds the ETC service tab. onCreateView inflates the layout and creates one shared click
 * listener, doing each only once. onViewCreated then looks up the entry views, sets up the ad
 * banner and binds every entry to that listener. The listener routes each view id to an activity,
 * a web page or a plugin; card-reading entries get their target activity from
 * createReadCardIntent, and the rewrite entry may refresh device info first. rootView,
 * clickListener and adContainer live in fields, so onCreateView reuses the earlier layout,
 * onDestroyView stops and detaches the ad container, and setUserVisibleHint starts or stops it as
 * the tab is shown or hidden.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.solnorix.ad.container.AdBannerView;
import com.solnorix.ad.manager.AdManager;
import com.solnorix.ad.mode.AdContent;
import com.solnorix.ad.mode.AdPosition;
import com.solnorix.etc.http.task.WhiteDetailTask;
import com.solnorix.etc.model.entities.DeviceInfo;
import com.solnorix.etc.model.entities.OrgRelation;
import com.solnorix.etc.model.entities.WhiteDetail;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.module.charge.LoanPrivilegeManageActivity;
import com.solnorix.etc.module.enterprise.HomeEnterpriseBillActivity;
import com.solnorix.etc.module.enterprise.MyVehiclesActivityNew;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.PluginLauncher;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.location.LocationStore;
import com.solnorix.proxy.host.platform.PlatformConfigManager;
import com.solnorix.utils.AppEnvironment;
import com.solnorix.utils.text.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EtcServiceFragment extends Fragment {
    /**
     * Inflated once and kept across onCreateView calls, so a recreated fragment view returns this
     * same tree; initViews and onDestroyView both look views up in it.
     */
    private View rootView = null;
    private ImageView bannerView;
    private TextView etcView;
    private TextView etcRecordsView;
    private TextView etcRewriteView;
    private TextView etcInvoiceView;
    private TextView balanceView;
    private TextView enterpriseLoanView;
    private TextView myEtcView;
    private TextView contactView;
    private TextView discountTipsView;
    private TextView detailQueryView;
    private TextView loanAuthorityView;
    private TextView titleView;
    /**
     * Created in initViews and started or stopped by setUserVisibleHint. onDestroyView sets it
     * back to null, so those calls skip it while no view exists.
     */
    private AdBannerView adContainer;
    /**
     * One listener shared by every entry view. It dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates. Later calls hand back the same tree, and attachToRoot is
        // false because the fragment manager adds the returned view itself.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_etc_service, container, false);
        }
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every click passes through AppUtils.isRepeatSubmit, so a tap it reports as a
                    // repeat does nothing.
                    if (AppUtils.isRepeatSubmit()) {
                        return;
                    }
                    // Any exception from starting an activity or opening a page is printed and
                    // swallowed, so one bad entry does not crash the tab.
                    try {
                        switch (v.getId()) {
                            // ETC办理
                            case R.id.tv_etc:
                                // Driver users get the etc_discount_tip_url page, the same one
                                // showDiscountTips opens, instead of EtcActivity. An empty config
                                // value makes the tap do nothing.
                                if (AppUtils.isDriverUser()) {
                                    String tipsUrl = AppUtils.getOnlineConfig("etc_discount_tip_url");
                                    if (!TextUtils.isEmpty(tipsUrl))
                                        AppUtils.openWebPage(getActivity(), tipsUrl);
                                } else {
                                    Intent etcIntent = new Intent(getActivity(), EtcActivity.class);
                                    // TAB_JUMP picks the EtcActivity tab: 0 here, 1 for detail
                                    // query and 2 for invoices.
                                    etcIntent.putExtra("TAB_JUMP", 0);
                                    startActivity(etcIntent);
                                }
                                break;
                            // ETC记录
                            case R.id.tv_etc_records:
                                Intent etcRecordsIntent = new Intent(getActivity(), HomeEnterpriseBillActivity.class);
                                startActivity(etcRecordsIntent);
                                break;
                            // ETC增发
                            case R.id.tv_etc_rewrite:
                                openRewriteFlow();
                                break;
                            // ETC发票
                            case R.id.tv_etc_invoice:
                                Intent invoiceIntent = new Intent(getActivity(), EtcActivity.class);
                                invoiceIntent.putExtra("TAB_JUMP", 2);
                                startActivity(invoiceIntent);
                                break;
                            // ETC权益
                            case R.id.tv_discount_tips:
                                showDiscountTips();
                                break;
                            case R.id.tv_balance:
                                // Balance reading uses the same reader choice as the rewrite flow;
                                // only the intent action tells the reader what to do.
                                Intent readCardIntent = createReadCardIntent();
                                readCardIntent.setAction("Consume_Balance_data");
                                startActivity(readCardIntent);
                                break;
                            // 企业贷
                            case R.id.tv_enterprise_loan:
                                PluginLauncher.launchWithSession(getActivity());
                                break;
                            // 平台授权管理
                            case R.id.tv_loan_authority_manage:
                                // The authority page opens only after the credit query returns a
                                // positive total (see openLoanPrivilegeIfCredit).
                                requestWhiteDetail();
                                break;
                            // 我的企业车辆
                            case R.id.tv_my_etc:
                                Intent myEtcIntent = new Intent(getActivity(), MyVehiclesActivityNew.class);
                                startActivity(myEtcIntent);
                                break;
                            // 详情查询
                            case R.id.tv_detail_query:
                                Intent detailQueryIntent = new Intent(getActivity(), EtcActivity.class);
                                detailQueryIntent.putExtra("TAB_JUMP", 1);
                                startActivity(detailQueryIntent);
                                break;
                            case R.id.tv_contact:
                                AppUtils.openCustomerService(getActivity());
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        return rootView;
    }

    /**
     * Opens the URL held in the etc_discount_tip_url online config. An empty or missing value
     * leaves the click without effect.
     */
    private void showDiscountTips() {
        String tipsUrl = AppUtils.getOnlineConfig("etc_discount_tip_url");
        if (!TextUtils.isEmpty(tipsUrl))
            AppUtils.openWebPage(getActivity(), tipsUrl);
    }

    /**
     * Starts the charge record read. When DeviceInfoModel reports the device info as expired, it
     * refetches first and opens the reader only on success; on failure it shows a toast instead.
     * Current data opens the reader at once.
     */
    private void openRewriteFlow() {
        if (DeviceInfoModel.isDeviceInfoExpired()) {
            DeviceInfoModel deviceInfoModel = DeviceInfoModel.getInstance(DeviceInfoModel.class);
            deviceInfoModel.fetchDeviceInfo(getActivity(), true, new ModelCallback<DeviceInfo>() {
                @Override
                public void onSuccess(DeviceInfo deviceInfo) {
                    // The reply can arrive after the fragment is detached.
                    if (!isAdded()) {
                        return;
                    }
                    openChargeRecord();
                }

                @Override
                public void onFailure(ErrorCode errorCode) {
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getActivity(), getString(R.string.query_device_number_fail_tip),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            openChargeRecord();
        }
    }

    private void openChargeRecord() {
        Intent readCardIntent = createReadCardIntent();
        readCardIntent.setAction("ChargeRecord");
        startActivity(readCardIntent);
    }

    /**
     * Chooses the reader activity in priority order. A POS device always gets ReadCardActivity.
     * Otherwise ChooseObuActivity opens when StatsReporter has no cached ObuDevice, and
     * EtcBluetoothReadCardActivity opens when it has one. Callers set the action on the returned
     * intent.
     */
    private Intent createReadCardIntent() {
        Intent intent;
        if (POSReaderManager.isPos()) {
            intent = new Intent(getActivity(), ReadCardActivity.class);
        } else if (StatsReporter.getCache("ObuDevice") == null) {
            intent = new Intent(getActivity(), ChooseObuActivity.class);
        } else {
            intent = new Intent(getActivity(), EtcBluetoothReadCardActivity.class);
        }
        return intent;
    }

    /**
     * The order matters: initViews fills the view fields that bindClickListeners reads, and
     * clickListener was already created in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindClickListeners();
    }

    /**
     * Runs on each view creation. It looks up the entries, adds a new AdBannerView into fl_ad,
     * then hides rows for driver users or shows the cached company name for everyone else.
     */
    protected void initViews() {
        if (rootView != null) {
            etcView = (TextView) rootView.findViewById(R.id.tv_etc);
            discountTipsView = (TextView) rootView.findViewById(R.id.tv_discount_tips);
            etcRecordsView = (TextView) rootView.findViewById(R.id.tv_etc_records);
            etcRewriteView = (TextView) rootView.findViewById(R.id.tv_etc_rewrite);
            etcInvoiceView = (TextView) rootView.findViewById(R.id.tv_etc_invoice);
            balanceView = (TextView) rootView.findViewById(R.id.tv_balance);
            enterpriseLoanView = (TextView) rootView.findViewById(R.id.tv_enterprise_loan);
            myEtcView = (TextView) rootView.findViewById(R.id.tv_my_etc);
            detailQueryView = (TextView) rootView.findViewById(R.id.tv_detail_query);
            contactView = (TextView)rootView.findViewById(R.id.tv_contact);
            loanAuthorityView = (TextView) rootView.findViewById(R.id.tv_loan_authority_manage);
            titleView = (TextView) rootView.findViewById(R.id.tv_etc_title);
            bannerView = (ImageView) rootView.findViewById(R.id.img_default_banner);
            FrameLayout adFl= (FrameLayout) rootView.findViewById(R.id.fl_ad);
            // AdManager is initialised with the platform's primary id before the banner asks for
            // ads. The test flag is true only in the TEST environment.
            AdManager.init(String.valueOf(PlatformConfigManager.getInstance().getPrimaryId()), AppEnvironment.getEnvironment() == AppEnvironment.Environment.TEST);
            // Captured as a final local so getAdPosition can use it. The region id, by contrast,
            // is read again on every getAdPosition call.
            final String adId = AppUtils.getHomeAdId(0);
            adContainer = new AdBannerView(getActivity()) {
                @Override
                public AdPosition getAdPosition() {
                    return new AdPosition(adId, LocationStore.getSelectedRegionId());
                }

                @Override
                public void onDataLoaded(List<AdContent> content) {
                    super.onDataLoaded(content);
                    // The default image banner shows only while there is no ad content. A null or
                    // empty list makes it visible; any loaded content hides it.
                    if (bannerView != null) {
                        if (content != null && content.size() > 0) {
                            bannerView.setVisibility(View.GONE);
                        } else {
                            bannerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            adFl.addView(adContainer);
            // Started right away. setUserVisibleHint later stops and restarts it as the tab's
            // visibility changes.
            adContainer.onStart();
            AdManager.getInstance(adContainer.getAdPosition()).attachListener(null);
            // Tapping the default banner opens banner_etc_banner_url, but only when that config
            // value is non-empty.
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String uri = AppUtils.getOnlineConfig("banner_etc_banner_url");
                    if (StringUtils.notEmpty(uri)) {
                        AppUtils.openWebPage(getActivity(), uri);
                    }
                }
            });

            // Driver users have the top row, both center rows and the top divider hidden.
            if (AppUtils.isDriverUser()) {
                View etcTop = rootView.findViewById(R.id.ll_etc_top);
                etcTop.setVisibility(View.GONE);

                View etcCenter = rootView.findViewById(R.id.ll_etc_center);
                etcCenter.setVisibility(View.GONE);
                View etcTopDivider = rootView.findViewById(R.id.v_etc_top_divider);
                etcTopDivider.setVisibility(View.GONE);

                View ll_etc_center_two = rootView.findViewById(R.id.ll_etc_center_two);
                ll_etc_center_two.setVisibility(View.GONE);
            } else {
                // Other users see the cached OrgRelation company name as the title, cut when
                // longer than 10 characters: a 14-character name keeps its first 10 and gains an
                // ellipsis. With no cached entry, the title keeps its layout text.
                Object cache= StatsReporter.getCacheObject("OrgRelation");
                if (cache!=null){
                    OrgRelation orgRelation=(OrgRelation)cache;
                    if (orgRelation!=null){
                        String companyName=orgRelation.companyName;
                        if (companyName.length()>10){
                            companyName=companyName.substring(0,10)+"…";
                        }
                        titleView.setText(companyName);
                    }
                }

            }
        }
    }

    /**
     * Each view is null-checked because findViewById returns null for an id the layout lacks; such
     * an entry is simply left without a listener.
     */
    protected void bindClickListeners() {
        if (etcView != null) {
            etcView.setOnClickListener(clickListener);
        }
        if (etcRecordsView != null) {
            etcRecordsView.setOnClickListener(clickListener);
        }
        if (etcRewriteView != null) {
            etcRewriteView.setOnClickListener(clickListener);
        }
        if (etcInvoiceView != null) {
            etcInvoiceView.setOnClickListener(clickListener);
        }
        if (balanceView != null) {
            balanceView.setOnClickListener(clickListener);
        }
        if (enterpriseLoanView != null) {
            enterpriseLoanView.setOnClickListener(clickListener);
        }
        if (loanAuthorityView != null) {
            loanAuthorityView.setOnClickListener(clickListener);
        }
        if (myEtcView != null) {
            myEtcView.setOnClickListener(clickListener);
        }
        if(contactView!=null){
            contactView.setOnClickListener(clickListener);
        }
        if (discountTipsView != null) {
            discountTipsView.setOnClickListener(clickListener);
        }
        if (detailQueryView != null) {
            detailQueryView.setOnClickListener(clickListener);
        }
    }

    /**
     * 请求额度详情
     */
    public void requestWhiteDetail() {
        // Builds the request body. requestId is the current time in milliseconds, and walletType
        // fixes the enterprise wallet.
        Map<String, Object> data = new HashMap<String, Object>();
        long requestId = System.currentTimeMillis();
        data.put("requestId", requestId);
        data.put("walletType", "ENTERPRISE_WALLET");

        // On success, handleDetail runs the base task's onSucceed first and then lets
        // openLoanPrivilegeIfCredit decide whether to navigate. Errors get only the base task's
        // handling.
        WhiteDetailTask task = new WhiteDetailTask(getActivity()) {
            @Override
            protected void onSucceed(WhiteDetail detail) {
                handleDetail(detail);
            }

            protected void handleDetail(WhiteDetail detail) {
                super.onSucceed(detail);
                openLoanPrivilegeIfCredit(detail);
            }

            @Override
            protected void onError(ErrorCode error) {
                super.onError(error);
            }
        };
        task.execute(new TaskParams(data));
    }

    /**
     * Parses totalCredit as a float. A null or unparsable value is printed and counts as 0. Only a
     * positive total such as "5000" opens LoanPrivilegeManageActivity; "0", a negative value or a
     * null detail opens nothing.
     */
    private void openLoanPrivilegeIfCredit(WhiteDetail detail) {
        if (detail != null) {
            float total = 0;
            try {
                total = Float.parseFloat(detail.totalCredit);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (total > 0) {
                Intent intent = new Intent(getActivity(), LoanPrivilegeManageActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Stops the ad container and removes it from fl_ad, so the next initViews can add a fresh one
     * to the reused rootView. Setting the field to null keeps setUserVisibleHint from touching the
     * stopped view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adContainer != null) {
            adContainer.onStop();
            ((ViewGroup) rootView.findViewById(R.id.fl_ad)).removeView(adContainer);
            adContainer = null;
        }
    }

    /**
     * May run before the view exists or after it is destroyed; the adContainer null check covers
     * both cases.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (adContainer != null) {
            if (isVisibleToUser) {
                adContainer.onStart();
            } else {
                adContainer.onStop();
            }
        }
    }
}
