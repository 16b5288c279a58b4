/*
 * Shows the recharge and consume totals for a date range, either summed over all ETC cards or for
 * one card the user picks. loadData fires three independent requests (card list, recharge bill,
 * consume bill) whose replies are cached in cardList, rechargeInfo and consumeInfo. selectedCard
 * decides whether a reply is drawn from its overall money field or from the per-card record found
 * by card number. The range lives in beginMillis/endMillis and is persisted under
 * "start_time"/"end_time" in StatsReporter. Picking dates only changes the fields; the select
 * button validates, persists and reloads both bills. Tapping a bill opens its detail activity with
 * the saved range and cached data.
 */
package com.solnorix.etc.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.reporter.StatsReporter;
import com.google.gson.reflect.TypeToken;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.http.task.GetEntPassConsumeSumTask;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.model.entities.ConsumeEntity;
import com.solnorix.etc.model.entities.ConsumeRecord;
import com.solnorix.etc.model.entities.EtcChargeRecordInfo;
import com.solnorix.etc.model.entities.PlateNumberInfoBean;
import com.solnorix.etc.module.enterprise.DateSelector;
import com.solnorix.etc.module.enterprise.EtcBillSelectPlateNumberActivity;
import com.solnorix.etc.module.enterprise.EtcConsumeBillActivity;
import com.solnorix.etc.module.enterprise.EtcRechargeBillActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 充值与消费账单查询页面
 */
public class QueryFragment extends Fragment {
    /**
     * Inflated once and reused, so a later onCreateView returns the same view and keeps its texts.
     */
    private View rootView = null;
    private TextView consumerBill;
    private TextView rechargeBill;
    private TextView carInfo;
    private TextView carNumberInfo;
    private TextView startTime;
    private TextView endTime;
    private View rechargeLayout;
    private View consumeLayout;
    private RelativeLayout selectPlateNumber;
    private LinearLayout queryBalance;
    private Button selectButton;
    private TextView back;
    /**
     * Card list from the last card request; null until then or when the reply is null, which keeps
     * the plate picker closed.
     */
    private List<ChargeCardInfo> cardList;
    /**
     * Null means "all cards"; otherwise set from the plate picker result in onActivityResult.
     */
    private ChargeCardInfo selectedCard;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()); //日期转换格式
    /**
     * Cached replies, null until the first successful request; refreshDisplay and showSelectedCard
     * redraw from them instead of requesting again.
     */
    private EtcChargeRecordInfo rechargeInfo;
    private ConsumeEntity consumeInfo;

    private long beginMillis;//用于删选开始的时间
    private long endMillis;//用于删选结束的时间
    private TextView consumeUpdateTime;

    /**
     * Makes loadData start its requests only on the first call for this fragment instance.
     */
    private boolean needsLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_query, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because bindClickListeners attaches listeners to the views it
        // looks up.
        initViews();
        bindClickListeners();
    }

    protected void initViews() {
        if (rootView != null) {
            consumerBill = (TextView) rootView.findViewById(R.id.tv_consumer_bill);
            rechargeLayout = rootView.findViewById(R.id.ll_recharge);
            consumeLayout = rootView.findViewById(R.id.ll_consume);
            rechargeBill = (TextView) rootView.findViewById(R.id.tv_recharge_bill);
            carInfo = (TextView) rootView.findViewById(R.id.tv_car_info);
            carNumberInfo = (TextView) rootView.findViewById(R.id.tv_car_number_info);
            startTime = (TextView) rootView.findViewById(R.id.tv_start_time);
            endTime = (TextView) rootView.findViewById(R.id.tv_end_time);
            consumeUpdateTime = (TextView) rootView.findViewById(R.id.consume_update_time);
            selectButton = (Button) rootView.findViewById(R.id.btn_select);
            selectPlateNumber = (RelativeLayout) rootView.findViewById(R.id.rl_select_plate_number);
            back = (TextView) rootView.findViewById(R.id.tv_back);
            queryBalance = (LinearLayout) rootView.findViewById(R.id.ll_query_balance);

            //初始化默认的时间段为，一个月内
            consumerBill.setText("0.0");
            rechargeBill.setText("0");
            // -1 marks a range that was never saved; if either end is missing, both are reset to
            // the default.
            beginMillis = StatsReporter.getLong("start_time", -1L);
            endMillis = StatsReporter.getLong("end_time", -1L);
            if (endMillis == -1 || beginMillis == -1) {
                Date date = new Date();
                endTime.setText(dateFormat.format(date));
                // Persisted so the detail screens and onActivityResult read the same range.
                StatsReporter.putLong("end_time", date.getTime());
                endMillis = date.getTime();

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Default range is one month before now up to now, keeping the current time of
                // day; Calendar clamps the day when the earlier month is shorter.
                calendar.add(Calendar.MONTH, -1);
                beginMillis = calendar.getTimeInMillis();
                startTime.setText(dateFormat.format(new Date(beginMillis)));
                StatsReporter.putLong("start_time", beginMillis);
            } else {
                // Both keys are known to be set here, so the 0 default is never used.
                beginMillis = StatsReporter.getLong("start_time", 0L);
                endMillis = StatsReporter.getLong("end_time", 0L);
                startTime.setText(dateFormat.format(new Date(beginMillis)));
                endTime.setText(dateFormat.format(new Date(endMillis)));
            }
        }
    }

    /**
     * Requests start 500 ms later on the main thread; the three replies can arrive in any order,
     * and each handler draws only its own part.
     */
    public void loadData() {
        if (needsLoad) {
            needsLoad = false;
            //展示ui
            AppUtils.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCardList();
                    loadRechargeBill();
                    loadConsumeBill();
                }
            }, 500L);
        }
    }

    /**
     * On a parse failure the current time is returned instead of null, so callers can call
     * getTime() directly.
     */
    public Date parseDate(String date, String format) {
        Date result;
        try {
            result = new SimpleDateFormat(format, Locale.getDefault()).parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            result = new Date();
        }
        return result;
    }

    /**
     * Sends the current range; on success the reply is cached and drawn as the total or as the
     * selected card's record.
     */
    private void loadConsumeBill() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("beginTime", beginMillis);
        params.put("endTime", endMillis);
        new GetEntPassConsumeSumTask(getActivity()) {
            @Override
            protected void onSucceed(ConsumeEntity result) {
                showConsumeSum(result);
            }

            // Runs super.onSucceed first, then stops if the fragment is no longer added, since the
            // reply can arrive after it detaches.
            protected void showConsumeSum(ConsumeEntity result) {
                super.onSucceed(result);
                if (!isAdded()) {
                    return;
                }
                // Stored before the null check, so a null reply clears the cache and the next
                // redraw requests again.
                consumeInfo = result;
                if (result == null) {
                    return;
                }

                if (selectedCard == null) {
                    if (TextUtils.isEmpty(result.money)) {
                        consumerBill.setText(Html.fromHtml(getString(R.string.total_consume_money, "0.0")));
                    } else {
                        consumerBill.setText(Html.fromHtml(getString(R.string.total_consume_money, result.money)));
                    }
                    if (result.modifyTime > 0) {
                        consumeUpdateTime.setText(getString(R.string.consume_update_time,
                                dateFormat.format(new Date(result.modifyTime))));
                    } else {
                        consumeUpdateTime.setText("");
                    }
                } else {
                    // A missing record or an amount of zero or less shows "0.0"; an amount of 12.5
                    // shows as "12.5" through String.valueOf.
                    ConsumeRecord consumeRecord = findConsumeRecord(selectedCard.getCardNo());
                    if (consumeRecord == null || consumeRecord.amount <= 0) {
                        consumerBill.setText(Html.fromHtml(getString(R.string.total_consume_money, "0.0")));
                    } else {
                        consumerBill.setText(Html.fromHtml(getString(R.string.total_consume_money, String.valueOf(consumeRecord.amount))));
                    }
                    if (consumeRecord != null && consumeRecord.modifyTime > 0) {
                        consumeUpdateTime.setText(getString(R.string.consume_update_time,
                                dateFormat.format(new Date(consumeRecord.modifyTime))));
                    } else {
                        consumeUpdateTime.setText("");
                    }
                }
            }

            @Override
            protected boolean isShowProgressDialog() {
                return true;
            }

            @Override
            protected void onError() {
                super.onError();
            }
        }.execute(new TaskParams(params));
    }

    private void loadRechargeBill() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // Asks for up to 99999 rows from preId 0 in one request, so the total covers the whole
        // range.
        params.put("pageCount", 99999);
        params.put("preId", 0);
        params.put("beginTime", beginMillis);
        params.put("endTime", endMillis);
        new BaseEtcTask(getActivity()) {
            @Override
            protected void onSucceed(Object result) {
                // BaseEtcTask hands back Object; getResultType below tells it to parse into
                // EtcChargeRecordInfo, which makes this cast hold.
                handleRechargeInfo((EtcChargeRecordInfo) result);
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/query-all-deposit-money";
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }

            @Override
            protected boolean isShowProgressDialog() {
                return true;
            }

            @Override
            public Type getResultType() {
                // The empty anonymous TypeToken subclass keeps the generic type available at
                // runtime for Gson.
                return new TypeToken<EtcChargeRecordInfo>() {
                }.getType();
            }

            // Same order as the consume handler: super.onSucceed, the isAdded check, then cache
            // before the null check.
            protected void handleRechargeInfo(EtcChargeRecordInfo result) {
                super.onSucceed(result);
                if (!isAdded()) {
                    return;
                }
                rechargeInfo = result;
                if (result == null) {
                    return;
                }
                if (selectedCard == null) {
                    if (TextUtils.isEmpty(result.money)) {
                        rechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, "0.0")));
                    } else {
                        rechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, result.money)));
                    }
                } else {
                    // Per-card value comes from the list inside the reply, not from its overall
                    // money field.
                    ChargeRecord chargeRecord = findRechargeRecord(selectedCard.getCardNo());
                    // If the card has no recharge record, "0.0" is shown.
                    if (chargeRecord == null) {
                        rechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, "0.0")));
                    } else {
                        if (TextUtils.isEmpty(chargeRecord.getAmount())) {
                            rechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, "0.0")));
                        } else {
                            rechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, chargeRecord.getAmount())));
                        }
                    }
                }
            }

            @Override
            protected void onError() {
                super.onError();
            }
        }.execute(new TaskParams(params));
    }

    private void loadCardList() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // Asks for up to 9999 cards from preId 0 in one request.
        params.put("count", 9999);
        params.put("preId", 0);
        new BaseEtcTask(getActivity()) {
            @Override
            protected void onSucceed(Object result) {
                // Cast matches the List<ChargeCardInfo> type declared in getResultType.
                handleCardList((List<ChargeCardInfo>) result);
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/query-user-card-record";
            }

            @Override
            public Type getResultType() {
                return new TypeToken<List<ChargeCardInfo>>() {
                }.getType();
            }

            @Override
            protected boolean isShowProgressDialog() {
                return true;
            }

            protected void handleCardList(List<ChargeCardInfo> result) {
                super.onSucceed(result);
                if (!isAdded()) {
                    return;
                }
                // A null list is shown as a count of "0".
                String carCount = "0";
                if (result != null) {
                    carCount = String.valueOf(result.size());
                }
                cardList = result;
                if (selectedCard == null) {
                    carInfo.setText(getString(R.string.etc_all_card_number, carCount));
                    carNumberInfo.setVisibility(View.GONE);
                } else {
                    // With a card selected, the plate stays shown together with its card number
                    // instead of the overall count.
                    carInfo.setText(selectedCard.getVanNumber());
                    carNumberInfo.setText(getString(R.string.etc_card_number_colon_ex) + selectedCard.getCardNo());
                    carNumberInfo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        }.execute(new TaskParams(params));
    }

    /**
     * Linear scan that returns the first record whose cardNo equals the argument, or null;
     * rechargeInfo must already be set and cardNo must be non-null, since equals is called on it.
     */
    public ChargeRecord findRechargeRecord(String cardNo) {
        if (rechargeInfo.list != null) {
            for (int i = 0; i < rechargeInfo.list.size(); i++) {
                if (cardNo.equals(rechargeInfo.list.get(i).cardNo)) {
                    return rechargeInfo.list.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Same first-match scan over the consume reply; consumeInfo must already be set.
     */
    public ConsumeRecord findConsumeRecord(String cardNo) {
        if (consumeInfo.list != null) {
            for (int i = 0; i < consumeInfo.list.size(); i++) {
                if (cardNo.equals(consumeInfo.list.get(i).cardNo)) {
                    return consumeInfo.list.get(i);
                }
            }
        }
        return null;

    }

    /**
     * Redraws the all-cards view from the cached replies; a bill that was never loaded, or whose
     * reply was null, is requested again instead.
     */
    public void refreshDisplay() {
        String carCount = "0";
        if (cardList != null) {
            carCount = String.valueOf(cardList.size());
        }
        carInfo.setText(getString(R.string.etc_all_card_number, carCount));
        carNumberInfo.setVisibility(View.GONE);
        if (rechargeInfo != null) {
            if (TextUtils.isEmpty(rechargeInfo.money)) {
                rechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, "0.0")));
            } else {
                rechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value,
                        rechargeInfo.money)));
            }
        } else {
            loadRechargeBill();
        }
        if (consumeInfo != null) {
            if (TextUtils.isEmpty(consumeInfo.money)) {
                consumerBill.setText(Html.fromHtml(getString(R.string.total_consume_money, "0.0")));
            } else {
                consumerBill.setText(Html.fromHtml(getString(R.string.total_consume_money, consumeInfo.money)));
            }
            // modifyTime of 0 or less hides the update line.
            if (consumeInfo.modifyTime > 0) {
                consumeUpdateTime.setText(getString(R.string.consume_update_time,
                        dateFormat.format(new Date(consumeInfo.modifyTime))));
            } else {
                consumeUpdateTime.setText("");
            }
        } else {
            loadConsumeBill();
        }
    }

    /**
     * Redraws for selectedCard, which must be non-null; if the card has no cached record, the bill
     * keeps the "0.0" that onActivityResult set before the call.
     */
    private void showSelectedCard() {
        carInfo.setText(selectedCard.getVanNumber());
        carNumberInfo.setVisibility(View.VISIBLE);
        carNumberInfo.setText(getString(R.string.etc_card_number_colon_ex) + selectedCard.getCardNo());
        if (rechargeInfo != null) {
            ChargeRecord chargeRecord = findRechargeRecord(selectedCard.getCardNo());
            if (chargeRecord != null) {
                if (TextUtils.isEmpty(chargeRecord.getAmount())) {
                    rechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, "0.0")));
                } else {
                    rechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value,
                            chargeRecord.getAmount())));
                }
            }
        } else {
            loadRechargeBill();
        }
        if (consumeInfo != null) {
            ConsumeRecord consumeRecord = findConsumeRecord(selectedCard.getCardNo());
            if (consumeRecord != null) {
                if (consumeRecord.amount <= 0) {
                    consumerBill.setText(Html.fromHtml(getString(R.string.total_consume_money, "0.0")));
                } else {
                    consumerBill.setText(Html.fromHtml(getString(R.string.total_consume_money,
                            String.valueOf(consumeRecord.amount))));
                }
                if (consumeRecord.modifyTime > 0) {
                    consumeUpdateTime.setText(getString(R.string.consume_update_time,
                            dateFormat.format(new Date(consumeRecord.modifyTime))));
                } else {
                    consumeUpdateTime.setText("");
                }
            }
        } else {
            loadConsumeBill();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 30 is the request code used when the plate picker is opened; results without data are
        // ignored.
        if (requestCode == 30 && data != null) {
            // A null extra means the user picked "all cards", which leads to refreshDisplay below.
            selectedCard = (ChargeCardInfo) data.getSerializableExtra("plate_number");
            // Cleared to zero first, so a card with no records ends up showing 0.
            consumeUpdateTime.setText("");
            rechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, "0.0")));
            consumerBill.setText(Html.fromHtml(getString(R.string.total_consume_money, "0.0")));
            // The cached replies were fetched for the saved range. If the picked dates differ from
            // it because the select button was not pressed, the redraw is skipped and the zeros
            // stay until the next query.
            if (beginMillis != StatsReporter.getLong("start_time", 0L) ||
                    endMillis != StatsReporter.getLong("end_time", 0L)) {
                return;
            }
            if (selectedCard == null) {
                refreshDisplay();
            } else {
                showSelectedCard();
            }
        }
    }

    /**
     * Rejects an end before the begin with a toast. Otherwise it saves the range and reloads both
     * bills; the card list is not reloaded. Picking the same day for both passes, because the end
     * is midnight plus 86,399,000 ms.
     */
    private void applyDateRange() {
        if (endMillis < beginMillis) {
            Toast.makeText(getActivity(), getString(R.string.start_more_than_end), Toast.LENGTH_LONG).show();
        } else {
            StatsReporter.putLong("start_time", beginMillis);
            StatsReporter.putLong("end_time", endMillis);

            //直接调接口查看 的充值记录和消费记录
            loadRechargeBill();
            loadConsumeBill();
        }
    }

    protected void bindClickListeners() {
        selectPlateNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only after a non-empty card list has loaded.
                if (cardList == null || cardList.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), EtcBillSelectPlateNumberActivity.class);
                PlateNumberInfoBean infoBean = new PlateNumberInfoBean();
                infoBean.mCardList = cardList;
                intent.putExtra("plate_info", infoBean);
                // Request code 30 is checked again in onActivityResult.
                startActivityForResult(intent, 30);
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDateRange();
            }
        });

        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DateSelector writes the chosen date into startTime's text; the callback then
                // parses that text back into milliseconds.
                DateSelector dateSelector = new DateSelector(getActivity(), startTime);
                dateSelector.setOnDateSetCallback(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The begin becomes local midnight of the chosen day; nothing is
                                // saved or loaded until the select button is pressed.
                                if (beginMillis != parseDate(startTime.getText().toString(), "yyyy-MM-dd").getTime()) {
                                    beginMillis = parseDate(startTime.getText().toString(), "yyyy-MM-dd").getTime();
                                }
                            }
                        });
                    }
                });
                // The picker opens at the date currently shown, or at today if the text does not
                // parse.
                dateSelector.showDatePicker(parseDate(startTime.getText().toString(), "yyyy-MM-dd"));
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelector dateSelector = new DateSelector(getActivity(), endTime);
                dateSelector.setOnDateSetCallback(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (endMillis != parseDate(endTime.getText().toString(), "yyyy-MM-dd").getTime()) {
                                    //包括结束的那天 的数据
                                    endMillis = parseDate(endTime.getText().toString(), "yyyy-MM-dd").getTime() + 60 * 60 * 24 * 1000 - 1000;
                                }
                            }
                        });
                    }
                });
                dateSelector.showDatePicker(parseDate(endTime.getText().toString(), "yyyy-MM-dd"));
            }
        });

        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only after a recharge reply is cached. It passes the saved range from
                // StatsReporter, not unsaved picks, along with the selection and the cached reply.
                if (rechargeInfo != null) {
                    Intent intent = new Intent(getActivity(), EtcRechargeBillActivity.class);
                    intent.putExtra("startTime", StatsReporter.getLong("start_time", 0L));
                    intent.putExtra("endTime", StatsReporter.getLong("end_time", 0L));
                    PlateNumberInfoBean infoBean = new PlateNumberInfoBean();
                    infoBean.mCardList = cardList;
                    intent.putExtra("plate_info", infoBean);
                    intent.putExtra("selectCardInfo", selectedCard);
                    if (cardList != null) {
                        intent.putExtra("car_number", cardList.size());
                    }
                    intent.putExtra("chargeRecord", rechargeInfo);
                    startActivity(intent);
                }
            }
        });

        consumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for consume: opens only with a cached reply and passes the saved
                // range.
                if (consumeInfo != null) {
                    Intent intent = new Intent(getActivity(), EtcConsumeBillActivity.class);
                    intent.putExtra("startTime", StatsReporter.getLong("start_time", 0L));
                    intent.putExtra("endTime", StatsReporter.getLong("end_time", 0L));
                    PlateNumberInfoBean infoBean = new PlateNumberInfoBean();
                    infoBean.mCardList = cardList;
                    intent.putExtra("plate_info", infoBean);
                    intent.putExtra("selectCardInfo", selectedCard);
                    if (cardList != null) {
                        intent.putExtra("car_number", cardList.size());
                    }
                    intent.putExtra("consumeRecord", consumeInfo);
                    startActivity(intent);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        queryBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = createBalanceIntent();
                // The action string is read by whichever read-card screen createBalanceIntent
                // chose.
                intent.setAction("Consume_Balance_data");
                startActivity(intent);
            }
        });
    }

    /**
     * On a POS device it opens ReadCardActivity. Otherwise, with no "ObuDevice" value saved, it
     * opens ChooseObuActivity, and with one saved it opens the Bluetooth read screen.
     */
    private Intent createBalanceIntent() {
        Intent readCardIntent;
        if (POSReaderManager.isPos()) {
            // 刷卡模式
            readCardIntent = new Intent(getActivity(), ReadCardActivity.class);
        } else {
            if (null == StatsReporter.getValue("ObuDevice")) {
                // 选择OBU设备
                readCardIntent = new Intent(getActivity(), ChooseObuActivity.class);
            } else {
                // 蓝牙模式
                readCardIntent = new Intent(getActivity(), EtcBluetoothReadCardActivity.class);
            }
        }
        return readCardIntent;
    }
}
