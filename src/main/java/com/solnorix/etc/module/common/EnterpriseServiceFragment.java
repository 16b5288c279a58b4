/*
 * Shows the enterprise service entries (my vehicles, cargo search, insurance, GPS, collection and
 * customer service) plus an ad banner with a default image as fallback. onCreateView inflates the
 * layout once and creates one shared click listener. onViewCreated then calls initViews, which
 * finds the entries, hides those switched off by GPS settings or online config and sets up the
 * banner. It next calls bindClickListeners, which attaches the shared listener. The banner starts
 * and stops with the fragment's user-visible hint.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.ad.container.AdBannerView;
import com.solnorix.ad.callback.AdDataListener;
import com.solnorix.ad.manager.AdManager;
import com.solnorix.ad.mode.AdContent;
import com.solnorix.ad.mode.AdPosition;
import com.solnorix.location.LocationStore;
import com.solnorix.etc.gps.GpsLauncher;
import com.solnorix.etc.module.cargo.CargoListActivity;
import com.solnorix.etc.module.enterprise.MyVehiclesActivityNew;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.PackageUtils;
import com.solnorix.proxy.host.platform.PlatformConfigManager;
import com.solnorix.transaction.wallet.WalletHelper;
import com.solnorix.utils.AppEnvironment;
import com.solnorix.utils.text.StringUtils;

import java.util.List;

/**
 * 服务 fragment，布局 fragment_enterprise_service
 */
public class EnterpriseServiceFragment
        extends Fragment {

    /**
     * Kept across onCreateView calls, so the same inflated tree is returned each time the
     * fragment's view is created again.
     */
    private View rootView = null;
    private TextView myVehicleView;
    private TextView findGoodsView;
    private TextView insuranceView;
    private TextView gpsView;
    private TextView collectionView;
    private TextView contactView;

    /**
     * Created once and shared by every entry. It dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = null;

    /**
     * The current banner, replaced each time initViews runs. It is kept so the old one can be
     * stopped and removed.
     */
    private AdBannerView adContainer;
    private ImageView bannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_enterprise_service, container, false);
        }

        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped whenever AppUtils.isRepeatSubmit() returns true. Any
                    // exception thrown while opening a screen is printed instead of propagating.
                    if (!AppUtils.isRepeatSubmit()){
                        try {
                            switch (v.getId()) {
                                case R.id.tv_contact:// 在线客服
                                    AppUtils.openCustomerService(getActivity());
                                    break;

                                case R.id.tv_my_vehicle:// 我的车辆
                                    startActivity(new Intent(getActivity(), MyVehiclesActivityNew.class));
                                    break;
                                case R.id.tv_finds_goods:// 寻找货源
                                    Intent cargoIntent = new Intent(getActivity(), CargoListActivity.class);
                                    // The cargo list receives the action "Charge" on its intent.
                                    cargoIntent.setAction("Charge");
                                    startActivity(cargoIntent);
                                    break;

                                case R.id.tv_insurance:// 保险理赔
                                    // The insurance page address comes from the online config key
                                    // etc_home_insurance_url_new.
                                    AppUtils.openWebPage(getActivity(), AppUtils.getOnlineConfig("etc_home_insurance_url_new"));
                                    break;

                                case R.id.tv_gps:// gps
                                    // Checked again at click time, even though initViews already
                                    // hides this entry when GPS is disabled.
                                    if (!PackageUtils.isGpsDisabled()) {
                                        Intent gpsIntent = new Intent();
                                        // The GPS screen is addressed by explicit package and
                                        // class names and started through GpsLauncher rather than
                                        // startActivity.
                                        gpsIntent.setClassName(
                                                "com.solnorix.phantom.plugin.gps",
                                                "zalvitro.zalvitro.cn.ui.activity.GarageActivity");
                                        GpsLauncher.launch(getActivity(), gpsIntent);
                                    }
                                    break;

                                case R.id.tv_enterprise_collection_money: // 收款理财
                                    // The wallet gathering screen is opened through a router URI
                                    // instead of a class.
                                    WalletHelper.startWalletByRouter(getActivity(), "wlqq://activity/wallet_gathering");
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because bindClickListeners attaches listeners only to the
        // fields that initViews fills in.
        initViews();
        bindClickListeners();
    }

    protected void initViews() {
        // Nothing is set up when onCreateView produced no view.
        if (rootView != null) {

            myVehicleView = (TextView) rootView.findViewById(R.id.tv_my_vehicle);
            findGoodsView = (TextView) rootView.findViewById(R.id.tv_finds_goods);
            insuranceView = (TextView) rootView.findViewById(R.id.tv_insurance);
            gpsView = (TextView) rootView.findViewById(R.id.tv_gps);
            collectionView = (TextView) rootView.findViewById(R.id.tv_enterprise_collection_money);
            bannerView = (ImageView) rootView.findViewById(R.id.img_default_banner);
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The default banner opens the page named by banner_etc_banner_url and does
                    // nothing when that config is empty.
                    String bannerUrl = AppUtils.getOnlineConfig("banner_etc_banner_url");
                    if (StringUtils.notEmpty(bannerUrl)) {
                        AppUtils.openWebPage(getActivity(), bannerUrl);
                    }
                }
            });

            contactView = (TextView) rootView.findViewById(R.id.tv_contact);

            // With GPS disabled, the entry and the divider next to it are hidden.
            if (PackageUtils.isGpsDisabled()) {
                gpsView.setVisibility(View.GONE);
                rootView.findViewById(R.id.v_insurance_divider).setVisibility(View.GONE);
            }

            // Comparing against the literal means a missing config never hides insurance. Only the
            // exact value "false" hides it, along with its divider and the view below it.
            if ("false".equals(AppUtils.getOnlineConfig("etc_show_insurance"))) {
                insuranceView.setVisibility(View.GONE);
                rootView.findViewById(R.id.v_insurance_divider).setVisibility(View.GONE);
                rootView.findViewById(R.id.tv_insurance_below).setVisibility(View.GONE);
            }

            FrameLayout adLayout = (FrameLayout) rootView.findViewById(R.id.fl_ad);
            // The ad library is initialised with the platform primary id and a flag that is true
            // only in the TEST environment.
            AdManager.init(String.valueOf(PlatformConfigManager.getInstance().getPrimaryId()),
                    AppEnvironment.getEnvironment() == AppEnvironment.Environment.TEST);
            // Read once before the banner is built, and captured as final by the anonymous
            // subclass.
            final String adPositionId = AppUtils.getHomeAdId(1);
            // Because rootView is reused, adLayout may still hold the banner from an earlier view.
            // That banner is stopped and removed so banners don't pile up.
            if (adContainer != null) {
                adContainer.onStop();
                adLayout.removeView(adContainer);
            }
            adContainer = new AdBannerView(getActivity()) {
                @Override
                public AdPosition getAdPosition() {
                    // Each request pairs the home ad id with the currently selected region.
                    return new AdPosition(adPositionId, LocationStore.getSelectedRegionId());
                }

                @Override
                public void populateAds(List<AdContent> adContentList) {
                    super.populateAds(adContentList);
                    if (bannerView != null) {
                        // A list of one or more ads hides the default image, while a null or empty
                        // list shows it, so the slot always has content.
                        if (adContentList != null && adContentList.size() > 0) {
                            bannerView.setVisibility(View.GONE);
                        } else {
                            bannerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            adLayout.addView(adContainer);
            // Starts the banner right away; setUserVisibleHint later stops and restarts it as the
            // page is hidden and shown.
            adContainer.onStart();
            AdManager.getInstance(adContainer.getAdPosition()).attachListener((AdDataListener) null);

        }
    }

    protected void bindClickListeners() {
        // Each entry gets the listener only if initViews found its view.
        if (myVehicleView != null) {
            myVehicleView.setOnClickListener(clickListener);
        }

        if (findGoodsView != null) {
            findGoodsView.setOnClickListener(clickListener);
        }

        if (insuranceView != null) {
            insuranceView.setOnClickListener(clickListener);
        }

        if (gpsView != null) {
            gpsView.setOnClickListener(clickListener);
        }

        if (gpsView != null) {
            gpsView.setOnClickListener(clickListener);
        }

        if(contactView != null) {
            contactView.setOnClickListener(clickListener);
        }

        if(collectionView != null) {
            collectionView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes that arrive before initViews has created a banner are ignored.
        if (adContainer != null) {
            if (isVisibleToUser) {
                adContainer.onStart();
            } else {
                adContainer.onStop();
            }
        }
    }

}
