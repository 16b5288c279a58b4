/*
 * Shows one vehicle card passed in the card_info extra and lets the user open its record screens,
 * move it to another group, or bind an ETC card number. The same activity runs in two modes: with
 * bind_etc true it hides the function rows and shows a card-number entry, and openBindEtc starts
 * that mode for a result. Changes to groupName or cardNo, from a child screen or a successful
 * bind, are written into cardInfo and echoed back through setResultData, so the screen that opened
 * this one receives them.
 */
package com.solnorix.etc.module.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.gps.GpsLauncher;
import com.solnorix.etc.http.task.BindUserCardRecordTask;
import com.solnorix.etc.http.task.TruckCarIdTask;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.model.entities.OrgRelation;
import com.solnorix.etc.model.entities.TruckCarInfo;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.traffic_record.TrafficRecordActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.GasStationLauncher;
import com.solnorix.etc.utils.PlateColorEnum;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.widget.toast.ToastManager;

import java.util.HashMap;

public class VehicleInfoActivity extends BaseActivity {

    private TextView plateNumberView;
    private TextView storedTypeTipView;
    private TextView fleetNameView;
    private TextView moveGroupView;
    private TextView bindEtcView;
    private LinearLayout oilRecordLayout;
    private LinearLayout etcRechargeRecordLayout;
    private LinearLayout etcResumeRecordLayout;
    private LinearLayout gpsTravelRecordLayout;
    private EditText cardNumberEdit;

    /**
     * Built once in initData and shared by every clickable row; it picks the action by the clicked
     * view's id.
     */
    private View.OnClickListener clickListener = null;

    /**
     * Left null only when the extra is missing, in which case initViews shows a message and
     * finishes.
     */
    public ChargeCardInfo cardInfo;
    /**
     * Request codes that onActivityResult accepts; results for both are handled the same way.
     */
    private int selectGroupRequestCode = 101;
    private int bindEtcRequestCode = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        cardInfo = (ChargeCardInfo) getIntent().getSerializableExtra("card_info");
        if (cardInfo == null) {
            ToastManager.getPrimaryManager().show(R.string.card_info_null);
            finish();
            return;
        }
        plateNumberView = (TextView) findViewById(R.id.tv_plate_number);
        storedTypeTipView = (TextView) findViewById(R.id.tv_stored_type_tip);
        fleetNameView = (TextView) findViewById(R.id.tv_fleet_name);
        moveGroupView = (TextView) findViewById(R.id.tv_move_group);
        bindEtcView = (TextView) findViewById(R.id.tv_bind_etc);
        oilRecordLayout = (LinearLayout) findViewById(R.id.ll_oil_record);
        etcRechargeRecordLayout = (LinearLayout) findViewById(R.id.ll_etc_recharge_record);
        etcResumeRecordLayout = (LinearLayout) findViewById(R.id.ll_etc_resume_record);
        gpsTravelRecordLayout = (LinearLayout) findViewById(R.id.ll_gps_travel_record);
        if (plateNumberView != null) {
            // The plate text comes from a format resource, and the plate colour chooses a drawable
            // drawn at the right end of the view.
            plateNumberView.setText(activity.getResources().getString(R.string.plate_no_format, cardInfo.getVanNumber()));
            setPlateColorBackground(plateNumberView, cardInfo.color);
        }
        // An empty card name hides the tip row instead of showing blank text.
        if (TextUtils.isEmpty(cardInfo.cardName)) {
            if (storedTypeTipView != null) {
                storedTypeTipView.setVisibility(View.GONE);
            }
        } else {
            if (storedTypeTipView != null) {
                storedTypeTipView.setText(cardInfo.cardName);
            }
        }
        if (fleetNameView != null) {
            String strResult = cardInfo.groupName;
            // A missing group name falls back to the unknown-group string, so the fleet line
            // always shows a name.
            if (TextUtils.isEmpty(strResult)) {
                strResult = activity.getResources().getString(R.string.unknown_group);
            }
            fleetNameView.setText(activity.getResources().getString(R.string.fleet_name, strResult));
        }
        // A card that already has a number is not offered binding again, so the bind button is
        // hidden.
        if (!TextUtils.isEmpty(cardInfo.cardNo)) {
            bindEtcView.setVisibility(View.GONE);
        }
        // Bind mode swaps the function rows for the card-entry row and also hides the bind button,
        // so a bind screen cannot open another one.
        if (getIntent().getBooleanExtra("bind_etc", false)) {
            findViewById(R.id.ll_Item_fun).setVisibility(View.GONE);
            findViewById(R.id.ll_add_etc_card).setVisibility(View.VISIBLE);
            bindEtcView.setVisibility(View.GONE);
            setTitleText(activity.getString(R.string.bind_etc));
        } else {
            findViewById(R.id.ll_Item_fun).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_add_etc_card).setVisibility(View.GONE);
            setTitleText(activity.getString(R.string.invoice_title_detail));
        }
        cardNumberEdit = (EditText) findViewById(R.id.et_card_number);
        if (gpsTravelRecordLayout != null) {
            // Only haveGps == 1 shows the GPS row and its separator line; any other value hides
            // both.
            if (cardInfo.haveGps == 1) {
                gpsTravelRecordLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.v_line_gps).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.v_line_gps).setVisibility(View.GONE);
                gpsTravelRecordLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (clickListener == null) clickListener = new View.OnClickListener() {
            public void onClick(View view) {
                // Clicks for which AppUtils.isRepeatSubmit() returns true are dropped without any
                // action.
                if (!AppUtils.isRepeatSubmit()) {
                    try {
                        switch (view.getId()) {
                            case R.id.tv_move_group: {
                                openMoveGroup();
                                break;
                            }
                            case R.id.tv_bind_etc: {
                                openBindEtc();
                                break;
                            }
                            case R.id.ll_oil_record: {
                                fetchTruckInfo();
                                break;
                            }
                            case R.id.ll_etc_recharge_record: {
                                openEtcRechargeRecord();
                                break;
                            }
                            case R.id.ll_etc_resume_record: {
                                openEtcResumeRecord();
                                break;
                            }
                            case R.id.ll_gps_travel_record: {
                                openGpsTravelRecord();
                            }
                            break;
                            case R.id.tv_add_etc:
                                bindCardNumber();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        gpsTravelRecordLayout.setOnClickListener(clickListener);
        oilRecordLayout.setOnClickListener(clickListener);
        bindEtcView.setOnClickListener(clickListener);
        moveGroupView.setOnClickListener(clickListener);
        etcRechargeRecordLayout.setOnClickListener(clickListener);
        etcResumeRecordLayout.setOnClickListener(clickListener);
        findViewById(R.id.tv_add_etc).setOnClickListener(clickListener);
    }

    /**
     * Targets the activity by package and class name, puts a from-ETC flag and the plate number in
     * the extras, and hands the start to GpsLauncher.
     */
    private void openGpsTravelRecord() {
        Intent intent = new Intent();
        intent.setClassName("com.solnorix.phantom.plugin.gps", "zalvitro.zalvitro.cn.ui.activity.MapMarkerActivity");
        intent.putExtra("is_from_etc", true); //标记是从etc跳转的数据
        if (cardInfo != null) {
            intent.putExtra("truck_plate_num", cardInfo.getVanNumber());//车牌号
        }
        GpsLauncher.launch(activity, intent);
    }

    private void openEtcRechargeRecord() {
        Intent intent = new Intent(activity, EnterpriseChargeRecordActivity.class);
        if (cardInfo != null) {
            intent.putExtra("ownerName", cardInfo.getCardUserName());
            intent.putExtra("licenseNo", cardInfo.getVanNumber());
            intent.putExtra("cardNumber", cardInfo.getCardNo());
            intent.putExtra("vanNumber", "");
            intent.putExtra("queryCardNo", false);
            // The extras are filled first, but a card with no cardNo only shows a prompt and
            // returns without starting the screen; with a null cardInfo the screen starts with no
            // extras.
            if (TextUtils.isEmpty(cardInfo.cardNo)) {
                ToastManager.getPrimaryManager().show(R.string.please_bind_etc_card);
                return;
            }
        }
        startActivity(intent);
    }

    private void openEtcResumeRecord() {
        Intent intent = new Intent(activity, TrafficRecordActivity.class);
        if (cardInfo != null) {
            intent.putExtra("traffic_car_number", cardInfo.getVanNumber());
            intent.putExtra("traffic_etc_card_number", cardInfo.getCardNo());
            intent.putExtra("vanNumber", "");
            intent.putExtra("queryCardNo", false);
            // Same rule as the recharge record: without a bound card number only the prompt is
            // shown.
            if (TextUtils.isEmpty(cardInfo.cardNo)) {
                ToastManager.getPrimaryManager().show(R.string.please_bind_etc_card);
                return;
            }
        }
        startActivity(intent);
    }

    private void openMoveGroup() {
        Intent intent = new Intent(activity, MySelectGroupActivity.class);
        if (cardInfo != null) {
            // The vehicle id is sent as a string; the chosen group comes back to onActivityResult
            // as groupName.
            intent.putExtra("vehicle_id", String.valueOf(cardInfo.id));
        }
        startActivityForResult(intent, selectGroupRequestCode);
    }

    private void openBindEtc() {
        // Reopens this activity in bind mode with the same card; its result carries cardNo back to
        // onActivityResult.
        Intent intent = new Intent(activity, VehicleInfoActivity.class);
        if (cardInfo != null) {
            intent.putExtra("card_info", cardInfo);
            intent.putExtra("bind_etc", true);
        }
        startActivityForResult(intent, bindEtcRequestCode);
    }

    private void fetchTruckInfo() {
        if (cardInfo != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The organisation relation is read from what StatsReporter holds under the
            // OrgRelation key; companyAdminUid is sent only when one is stored.
            Object orgRelationObj = StatsReporter.get("OrgRelation");
            if (orgRelationObj != null) {
                OrgRelation orgRelation = (OrgRelation) orgRelationObj;
                if (orgRelation != null) {
                    params.put("companyAdminUid", orgRelation.userId);
                }
            }
            // The plate colour and number identify the truck for the lookup.
            params.put("color", cardInfo.color);
            params.put("vanNumber", cardInfo.vanNumber);
            new TruckCarIdTask(this) {
                // Routes to onTruckInfo, which still runs the task's own onSucceed before opening
                // the gas-station page for the returned truckId; a null result opens nothing.
                protected void onSucceed(TruckCarInfo data) {
                    onTruckInfo(data);
                }

                protected void onTruckInfo(TruckCarInfo truckCarInfo) {
                    super.onSucceed(truckCarInfo);
                    if (truckCarInfo != null) {
                        GasStationLauncher.openGasStation(mActivity, "3", truckCarInfo.truckId);
                    }
                }

                protected void onError() {
                    super.onError();
                }
            }.execute(new TaskParams(params));
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.invoice_title_detail;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.vehicle_info_activity;
    }

    private void setPlateColorBackground(TextView view, String color) {
        try {
            Drawable myDrawable = activity.getResources().getDrawable(PlateColorEnum.getDrawableIdByParam(color));
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            myDrawable.setBounds(0, 0, myDrawable.getMinimumWidth(), myDrawable.getMinimumHeight());
            view.setCompoundDrawables(null, null, myDrawable, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindCardNumber() {
        // Only an empty field is rejected; text made of spaces is still sent as the card number.
        if (TextUtils.isEmpty(cardNumberEdit.getText().toString())) {
            ToastManager.getPrimaryManager().show(R.string.please_input_card_number);
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The card's id and the typed number are sent together so the server binds that number
            // to this card.
            params.put("id", cardInfo.id);
            params.put("cardNo", cardNumberEdit.getText().toString());
            new BindUserCardRecordTask(this) {
                protected void onSucceed(Void data) {
                    onCardBound(data);
                }

                protected void onCardBound(Void aVoid) {
                    super.onSucceed(aVoid);
                    if (cardInfo != null) {
                        // The typed number is stored before setResultData so the result carries
                        // it, and then the bind screen closes.
                        cardInfo.cardNo = cardNumberEdit.getText().toString();
                    }
                    setResultData();
                    finish();
                }

                protected void onError() {
                    super.onError();
                }
            }.execute(new TaskParams(params));
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with data from the group or bind screens are handled, and each extra is
        // applied on its own, so one result may update the group, the card number, or both.
        if (resultCode == Activity.RESULT_OK && data != null && (requestCode == selectGroupRequestCode || bindEtcRequestCode == requestCode)) {
            String groupName = data.getStringExtra("groupName");
            if (!TextUtils.isEmpty(groupName) && cardInfo != null) {
                cardInfo.groupName = groupName;
                if (fleetNameView != null) {
                    String strResult = groupName;
                    if (TextUtils.isEmpty(strResult)) {
                        strResult = activity.getResources().getString(R.string.unknown_group);
                    }
                    fleetNameView.setText(activity.getResources().getString(R.string.fleet_name, strResult));
                }
                // Refreshes the result after each change so the caller sees the latest values even
                // if it never reopens this screen.
                setResultData();
            }
            String cardNo = data.getStringExtra("cardNo");
            if (!TextUtils.isEmpty(cardNo) && cardInfo != null) {
                cardInfo.cardNo = cardNo;
                // A bound number hides the bind button, matching the rule applied when the screen
                // was built.
                if (bindEtcView != null) {
                    if (TextUtils.isEmpty(cardInfo.cardNo)) {
                        bindEtcView.setVisibility(View.VISIBLE);
                    } else {
                        bindEtcView.setVisibility(View.GONE);
                    }
                }
                setResultData();
            }
        }
    }

    private void setResultData() {
        if (cardInfo != null) {
            // Each call replaces the earlier result with RESULT_OK and whichever of groupName and
            // cardNo are non-empty; both are reread from cardInfo, so an earlier change is not
            // lost when a later one is saved.
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(cardInfo.groupName)) {
                intent.putExtra("groupName", cardInfo.groupName);
            }
            if (!TextUtils.isEmpty(cardInfo.cardNo)) {
                intent.putExtra("cardNo", cardInfo.cardNo);
            }
            setResult(Activity.RESULT_OK, intent);
        }
    }
}
