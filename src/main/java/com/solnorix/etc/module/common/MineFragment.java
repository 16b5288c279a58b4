/*
 * Builds the account tab. onCreateView inflates the layout and creates one shared click listener,
 * doing each only once. onViewCreated then looks up the entry rows, hides the ones that do not
 * apply to this user or package, and binds the rest to the listener. The listener maps each view
 * id to an activity, the session plugin, customer service or an update check; it skips clicks
 * AppUtils reports as repeats and swallows any exception. rootView and clickListener live in
 * fields, so a recreated view reuses the first inflated tree.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.clientupdate.UpdateManager;
import com.solnorix.etc.module.enterprise.UserListActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.PackageUtils;
import com.solnorix.etc.utils.PluginLauncher;

public class MineFragment extends Fragment {
    private View rootView = null;
    private LinearLayout accountInfoLayout;
    private LinearLayout accountManageLayout;
    private LinearLayout walletLayout;

    private LinearLayout myMsgLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout checkUpdateLayout;
    private LinearLayout aboutMeLayout;
    private TextView settingView;

    private View.OnClickListener clickListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates. Later calls return the same tree, and the fragment manager
        // attaches it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my, container, false);
        }
        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that AppUtils.isRepeatSubmit reports as a repeat is ignored.
                    if (AppUtils.isRepeatSubmit()) {
                        return;
                    }
                    try {
                        switch (v.getId()) {
                            case R.id.tv_setting:
                                startActivity(new Intent(getActivity(), SettingActivity.class));
                                break;
                            case R.id.ll_account_info:
                                startActivity(new Intent(getActivity(), AccountInfoActivity.class));
                                break;
                            case R.id.ll_account_manage:
                                startActivity(new Intent(getActivity(), UserListActivity.class));
                                break;
                            // The wallet row opens the same session plugin as the enterprise loan
                            // entry on the ETC service tab.
                            case R.id.ll_wallet:
                                PluginLauncher.launchWithSession(getActivity());
                                break;
                            case R.id.ll_my_msg:
                                startActivity(new Intent(getActivity(), MessageActivity.class));
                                break;
                            // Feedback goes to customer service rather than to a screen of its
                            // own.
                            case R.id.ll_feedback:
                                AppUtils.openCustomerService(getActivity());
                                break;
                            case R.id.ll_check_update:
                                UpdateManager.startUpdateCompat(true, false);
                                break;
                            case R.id.ll_about_me:
                                startActivity(new Intent(getActivity(), AboutUsActivity.class));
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because it fills the fields bindClickListeners reads;
        // clickListener was created earlier in onCreateView.
        initViews();
        bindClickListeners();
    }

    protected void initViews() {
        if (rootView != null) {
            accountInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_account_info);
            accountManageLayout = (LinearLayout) rootView.findViewById(R.id.ll_account_manage);
            walletLayout = (LinearLayout) rootView.findViewById(R.id.ll_wallet);
            myMsgLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_msg);
            feedbackLayout = (LinearLayout) rootView.findViewById(R.id.ll_feedback);
            checkUpdateLayout = (LinearLayout) rootView.findViewById(R.id.ll_check_update);
            aboutMeLayout = (LinearLayout) rootView.findViewById(R.id.ll_about_me);
            LinearLayout ll_enterprise_mode = (LinearLayout) rootView.findViewById(R.id.ll_enterprise_mode);
            settingView = (TextView) rootView.findViewById(R.id.tv_setting);
            // Driver users lose the enterprise mode block, and custom packages lose account
            // management. That row still gets the listener, but as GONE it cannot be tapped.
            if (AppUtils.isDriverUser()) {
                ll_enterprise_mode.setVisibility(View.GONE);
            }
            if(PackageUtils.isCustomPackage()){
                accountManageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null checks skip rows missing from the layout. The enterprise mode block is never given a
     * listener here.
     */
    protected void bindClickListeners() {
        if (accountInfoLayout != null) {
            accountInfoLayout.setOnClickListener(clickListener);
        }
        if (accountManageLayout != null) {
            accountManageLayout.setOnClickListener(clickListener);
        }

        if (walletLayout != null) {
            walletLayout.setOnClickListener(clickListener);
        }

        if (feedbackLayout != null) {
            feedbackLayout.setOnClickListener(clickListener);
        }
        if (checkUpdateLayout != null) {
            checkUpdateLayout.setOnClickListener(clickListener);
        }
        if (aboutMeLayout != null) {
            aboutMeLayout.setOnClickListener(clickListener);
        }
        if (settingView != null) {
            settingView.setOnClickListener(clickListener);
        }

        if (myMsgLayout != null) {
            myMsgLayout.setOnClickListener(clickListener);
        }
    }
}
