/*
 * Entry screen for recharging, with a back button and three actions: card number input, reading a
 * card to recharge, and reading a card for the recharge record. One shared click listener, created
 * in onCreateView and attached in onViewCreated, drops repeated taps. It maps each action to a
 * type code 0, 1 or 2. navigateWithDeviceCheck refreshes expired device info before openPage
 * starts the activity for that code.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.DeviceInfoModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.DeviceInfo;
import com.solnorix.etc.module.enterprise.BatchRechargeSelectActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.httptask.exception.ErrorCode;

/**
 * 充值入口页面
 */
public class RechargeFragment extends Fragment {
    /**
     * Inflated once and reused across view recreation.
     */
    private View rootView = null;
    private TextView backButton;
    private RelativeLayout inputCardLayout;
    private RelativeLayout readCardLayout;
    private RelativeLayout rechargeRecordLayout;
    /**
     * One listener serves all four views; it is built in onCreateView so it exists before
     * bindClickListeners runs in onViewCreated.
     */
    private View.OnClickListener clickListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recharge, container, false);
        }

        if (clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that AppUtils.isRepeatSubmit flags are dropped before any navigation.
                    if (AppUtils.isRepeatSubmit()) {
                        return;
                    }
                    // Any exception from navigation is printed and does not escape the click.
                    try {
                        switch (v.getId()) {
                            //点击返回
                            case R.id.tv_back:
                                getActivity().finish();
                                break;
                            //点击输入卡号充值
                            case R.id.ll_input_card_number:
                                navigateWithDeviceCheck(0);
                                break;
                            //点击刷卡选择板牌号
                            case R.id.ll_read_card_number:
                                navigateWithDeviceCheck(1);
                                break;
                            //点击刷卡充值记录
                            case R.id.ll_recharge_record:
                                navigateWithDeviceCheck(2);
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

    // 设备信息过期时先重新获取，再打开对应页面
    private void navigateWithDeviceCheck(final int type) {
        // type is the code passed on to openPage: 0 card number input, 1 read card to charge, 2
        // recharge record.
        if (DeviceInfoModel.isDeviceInfoExpired()) {
            DeviceInfoModel.getInstance(DeviceInfoModel.class).fetchDeviceInfo(getActivity(), true, new ModelCallback<DeviceInfo>() {
                @Override
                public void onSuccess(DeviceInfo result) {
                    // The reply can arrive after the fragment is detached.
                    if (!isAdded()) {
                        return;
                    }
                    openPage(type);
                }

                @Override
                public void onFailure(ErrorCode error) {
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(getActivity(), getString(R.string.query_device_number_fail_tip),
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            openPage(type);
        }
    }

    /**
     * Codes 1 and 2 build the same read-card intent and differ only in the action, "Charge" or
     * "ChargeRecord"; any other code opens nothing.
     */
    private void openPage(int type) {
        if (type == 0) {
            Intent intent = new Intent(getActivity(), BatchRechargeSelectActivity.class);
            intent.setAction("Charge");
            startActivity(intent);
        } else if (type == 1) {
            Intent intent = createReadCardIntent();
            intent.setAction("Charge");
            startActivity(intent);
        } else if (type == 2) {
            Intent intent = createReadCardIntent();
            intent.setAction("ChargeRecord");
            startActivity(intent);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindClickListeners();
    }

    protected void initViews() {
        if (rootView != null) {
            backButton = (TextView) rootView.findViewById(R.id.tv_back);
            inputCardLayout = (RelativeLayout) rootView.findViewById(R.id.ll_input_card_number);
            readCardLayout = (RelativeLayout) rootView.findViewById(R.id.ll_read_card_number);
            rechargeRecordLayout = (RelativeLayout) rootView.findViewById(R.id.ll_recharge_record);
        }
    }

    protected void bindClickListeners() {
        // Each view is attached only if initViews found it in the layout.
        if (backButton != null) {
            backButton.setOnClickListener(clickListener);
        }
        if (inputCardLayout != null) {
            inputCardLayout.setOnClickListener(clickListener);
        }
        if (readCardLayout != null) {
            readCardLayout.setOnClickListener(clickListener);
        }
        if (rechargeRecordLayout != null) {
            rechargeRecordLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * Picks the read screen: ReadCardActivity on POS, otherwise ChooseObuActivity when no
     * "ObuDevice" is saved, else the Bluetooth read activity.
     */
    private Intent createReadCardIntent() {
        Intent chargeIntent;
        if (POSReaderManager.isPos()) {
            // 刷卡模式
            chargeIntent = new Intent(getActivity(), ReadCardActivity.class);
        } else {
            if (null == StatsReporter.getValue("ObuDevice")) {
                // 选择OBU设备
                chargeIntent = new Intent(getActivity(), ChooseObuActivity.class);
            } else {
                // 蓝牙模式
                chargeIntent = new Intent(getActivity(), EtcBluetoothReadCardActivity.class);
            }
        }
        return chargeIntent;
    }
}
