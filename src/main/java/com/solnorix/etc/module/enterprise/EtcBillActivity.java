/*
 * Shows an ETC bill summary for a query period: the recharge total, the consumption total with its
 * last update time, and either the card count or the selected card's plate and number. initViews
 * restores the period from the StatsReporter store, or defaults it to the last month, and then
 * starts three independent requests for the card list, the recharge totals and the consumption
 * totals. The handlers for these requests cache their responses in fields and render them. Picking
 * a card in the plate-number screen (request code 30) re-renders from those caches, the date
 * pickers only edit the startTime/endTime fields, and the select button validates and saves the
 * period before reloading both totals. Tapping the recharge or consumption panel opens a detail
 * screen with the cached data and the saved period.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.zalvonix.enterprise.R;
import com.stats.reporter.StatsReporter;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.http.task.GetEntPassConsumeSumTask;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.model.entities.ConsumeEntity;
import com.solnorix.etc.model.entities.ConsumeRecord;
import com.solnorix.etc.model.entities.EtcChargeRecordInfo;
import com.solnorix.etc.model.entities.PlateNumberInfoBean;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EtcBillActivity extends BaseActivity {

    @Bind(R.id.tv_consumer_bill)
    TextView mTvConsumerAmount;

    @Bind(R.id.ll_recharge)
    View mViewRecharge;

    @Bind(R.id.ll_consume)
    View mViewConsume;

    @Bind(R.id.tv_recharge_bill)
    TextView mTvRechargeBill;

    @Bind(R.id.tv_car_info)
    TextView mTvCarInfo;

    @Bind(R.id.tv_car_number_info)
    TextView mTvCarNumberInfo;

    @Bind(R.id.tv_start_time)
    TextView mTvStartTime;

    @Bind(R.id.tv_end_time)
    TextView mTvEndTime;

    @Bind(R.id.consume_update_time)
    TextView mTvConsumeUpdateTime;

    @Bind(R.id.btn_select)
    Button mBtnSelect;

    @Bind(R.id.rl_select_plate_number)
    RelativeLayout mRlSelectPlateNumber;

    @Bind(R.id.tv_no_data)
    TextView mTvNoData;

    /**
     * Cards returned by the card-list request. It is null until that request answers, and the
     * plate picker only opens when it is non-empty.
     */
    private List<ChargeCardInfo> cardList;

    /**
     * Last recharge response, holding the all-cards total and the per-card list searched by
     * findChargeRecord. It is null until the first response, and while it is null the show methods
     * request it again instead of rendering.
     */
    private EtcChargeRecordInfo chargeRecordInfo;

    /**
     * Last consumption response, used the same way as chargeRecordInfo but searched through
     * findConsumeRecord.
     */
    private ConsumeEntity consumeEntity;

    /**
     * Card chosen in the plate-number screen. Null means all cards, and every result handler
     * branches on it to show either the overall totals or that one card's record.
     */
    private ChargeCardInfo selectedCard;

    /**
     * Query period bounds in epoch milliseconds, sent as beginTime and endTime. Picker edits
     * change these fields, but only submitQuery, or the defaulting in initViews, saves them to the
     * store.
     */
    private long startTime;

    private long endTime;

    /**
     * Day-only format in the default locale. It is used both to show dates and, through parseDate,
     * to read picked dates back from the text views.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    protected int getTitleResId() {
        return R.string.etc_bill;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_etc_bill;
    }

    @Override
    protected void initViews() {
        // Views are bound before the superclass setup runs. The totals are then seeded with plain
        // zeros, which the request handlers later replace with formatted text.
        ButterKnife.bind(this);
        super.initViews();
        mTvConsumerAmount.setText("0.0");
        mTvRechargeBill.setText("0");
        startTime = StatsReporter.getLong("start_time", -1L);
        endTime = StatsReporter.getLong("end_time", -1L);
        // If either stored bound is missing (the -1 default), both are reset to a fresh range and
        // saved: the end is now and the start is one calendar month earlier. Calendar clamps the
        // day, so an end on day 31 gives a start on the last day of a shorter previous month. This
        // end keeps the current time of day, unlike a picked end, which is moved to the last
        // second of its day.
        if (endTime == -1L || startTime == -1L) {
            Date date = new Date();
            mTvEndTime.setText(dateFormat.format(date));
            StatsReporter.putLong("end_time", date.getTime());
            endTime = date.getTime();
            // 往前推一个月
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, -1);
            startTime = calendar.getTimeInMillis();
            mTvStartTime.setText(dateFormat.format(new Date(startTime)));
            StatsReporter.putLong("start_time", startTime);
        } else {
            // Both keys are known to be stored here, so the 0L default is not reached.
            startTime = StatsReporter.getLong("start_time", 0L);
            endTime = StatsReporter.getLong("end_time", 0L);
            mTvStartTime.setText(dateFormat.format(new Date(startTime)));
            mTvEndTime.setText(dateFormat.format(new Date(endTime)));
        }
        // The three requests are started together and may answer in any order. Each handler reads
        // only selectedCard and its own cache, so none depends on another having finished.
        loadCardList();
        loadRechargeData();
        loadConsumeData();
    }

    /**
     * Parses input with a fresh formatter on each call. On any parse failure it logs the error and
     * returns the current time, so an unreadable date text becomes now rather than an exception.
     */
    public Date parseDate(String input, String format) {
        Date date;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
            date = formatter.parse(input);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * Requests consumption totals for the current startTime/endTime fields, not the stored values,
     * and shows a progress dialog while waiting. The result is cached in consumeEntity and
     * rendered either for all cards or for the selected card.
     */
    private void loadConsumeData() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("beginTime", startTime);
        params.put("endTime", endTime);

        GetEntPassConsumeSumTask task = new GetEntPassConsumeSumTask(this) {

            @Override
            protected void onSucceed(ConsumeEntity result) {
                handleConsumeResult(result);
            }

            protected void handleConsumeResult(ConsumeEntity entity) {
                // The base success handling runs first. The entity is then cached even when it is
                // null, and a null result leaves the displayed values unchanged.
                super.onSucceed(entity);
                consumeEntity = entity;
                if (entity != null) {
                    if (selectedCard == null) {
                        // The overall money is a string, and an empty string is shown as 0.0.
                        if (TextUtils.isEmpty(entity.money)) {
                            mTvConsumerAmount.setText(Html.fromHtml(getString(R.string.total_consume_money, "0.0")));
                        } else {
                            mTvConsumerAmount.setText(Html.fromHtml(getString(R.string.total_consume_money, entity.money)));
                        }

                        // A non-positive modifyTime means no update time is known, so the line is
                        // blanked instead of formatted.
                        if (entity.modifyTime > 0L) {
                            mTvConsumeUpdateTime.setText(getString(R.string.consume_update_time, dateFormat.format(new Date(entity.modifyTime))));
                        } else {
                            mTvConsumeUpdateTime.setText("");
                        }
                    } else {
                        // If the card has no consumption record, the amount shows 0.0 and the
                        // update time is cleared.
                        ConsumeRecord record = findConsumeRecord(selectedCard.getCardNo());
                        if (record != null) {
                            // The per-card amount is numeric, and zero or negative amounts are
                            // shown as 0.0 rather than as the value.
                            if (record.amount <= 0) {
                                mTvConsumerAmount.setText(Html.fromHtml(getString(R.string.total_consume_money, "0.0")));
                            } else {
                                mTvConsumerAmount.setText(Html.fromHtml(getString(R.string.total_consume_money, record.amount)));
                            }

                            if (record.modifyTime > 0L) {
                                mTvConsumeUpdateTime.setText(getString(R.string.consume_update_time, dateFormat.format(new Date(record.modifyTime))));
                            } else {
                                mTvConsumeUpdateTime.setText("");
                            }
                        } else {
                            mTvConsumerAmount.setText(Html.fromHtml(getString(R.string.total_consume_money, "0.0")));
                            mTvConsumeUpdateTime.setText("");
                        }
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
        };
        task.execute(new TaskParams(params));
    }

    /**
     * Requests recharge totals for the current period from /mobile/query-all-deposit-money as a
     * secured call, asking for up to 99999 records from preId 0 in a single response. onSucceed
     * casts the result to EtcChargeRecordInfo, which matches getResultType.
     */
    private void loadRechargeData() {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("pageCount", 99999);
        arrayMap.put("preId", 0);
        arrayMap.put("beginTime", startTime);
        arrayMap.put("endTime", endTime);

        BaseEtcTask task = new BaseEtcTask(this) {

            @Override
            protected void onSucceed(Object result) {
                handleRechargeResult((EtcChargeRecordInfo)result);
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
                return new TypeToken<EtcChargeRecordInfo>(){}.getType();
            }

            // Works like the consumption handler: it caches info even when it is null, then shows
            // either the overall money string or the selected card's amount string, with empty
            // values shown as 0.0. No update time is shown for recharges.
            protected void handleRechargeResult(EtcChargeRecordInfo info) {
                super.onSucceed(info);
                chargeRecordInfo = info;
                if (info != null) {
                    if (selectedCard == null) {
                        if (TextUtils.isEmpty(info.money)) {
                            mTvRechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, "0.0")));
                        } else {
                            mTvRechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, info.money)));
                        }
                    } else {
                        // No record for the card shows "0.0".
                        ChargeRecord record = findChargeRecord(selectedCard.getCardNo());
                        if (record != null) {
                            if (TextUtils.isEmpty(record.getAmount())) {
                                mTvRechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, "0.0")));
                            } else {
                                mTvRechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, record.getAmount())));
                            }
                        } else {
                            mTvRechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, "0.0")));
                        }
                    }
                }

            }

            @Override
            protected void onError() {
                super.onError();
            }
        };

        task.execute(new TaskParams(arrayMap));
    }

    /**
     * Loads the user's cards, up to 9999, from /mobile/query-user-card-record. Unlike the totals,
     * this request carries no date range, so initViews is its only caller.
     */
    private void loadCardList() {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("count", 9999);
        arrayMap.put("preId", 0);
        BaseEtcTask task = new BaseEtcTask(this) {

            @Override
            protected void onSucceed(Object result) {
                handleCardListResult((List<ChargeCardInfo>)result);
            }

            @Override
            public String getRemoteServiceAPIUrl() {
                return "/mobile/query-user-card-record";
            }

            @Override
            public Type getResultType() {
                return new TypeToken<List<ChargeCardInfo>>(){}.getType();
            }

            @Override
            protected boolean isShowProgressDialog() {
                return true;
            }

            protected void handleCardListResult(List<ChargeCardInfo> list) {
                super.onSucceed(list);
                // A null list counts as 0 cards and is still stored, which keeps the plate picker
                // closed. For example, three cards and no selection show the all-cards text with 3
                // and hide the card-number line.
                String cardCount = "0";
                if (list != null) {
                    cardCount = String.valueOf(list.size());
                }
                cardList = list;
                if (selectedCard == null) {
                    mTvCarInfo.setText(getString(R.string.etc_all_card_number, cardCount));
                    mTvCarNumberInfo.setVisibility(View.GONE);
                } else {
                    mTvCarInfo.setText(selectedCard.getVanNumber());
                    mTvCarNumberInfo.setText(getString(R.string.etc_card_number_colon_ex) + selectedCard.getCardNo());
                    mTvCarNumberInfo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onError(ErrorCode code) {
                super.onError(code);
            }

            @Override
            public boolean isSecuredAction() {
                return true;
            }
        };

        task.execute(new TaskParams(arrayMap));
    }

    /**
     * Linear search of the cached recharge list by card number. It returns the first match, or
     * null when the list is null or has no match. Callers reach it only after chargeRecordInfo is
     * known to be non-null, and cardNo must be non-null because equals is called on it.
     */
    public ChargeRecord findChargeRecord(String cardNo) {
        if (chargeRecordInfo.list != null ) {
            for (int i = 0; i < chargeRecordInfo.list.size(); i++) {
                if (cardNo.equals(chargeRecordInfo.list.get(i).cardNo)) {
                    return chargeRecordInfo.list.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Same search over the cached consumption list. It requires consumeEntity to be non-null and
     * returns the first record whose cardNo equals the argument.
     */
    public ConsumeRecord findConsumeRecord(String cardNo) {
        if (consumeEntity.list != null ) {
            for (int i = 0; i < consumeEntity.list.size(); i++) {
                if (cardNo.equals(consumeEntity.list.get(i).cardNo)) {
                    return consumeEntity.list.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Switches the display to all cards using cached data. A cache that is still null is requested
     * again instead, and its handler then renders the all-cards totals because selectedCard is
     * null at this point.
     */
    public void showAllCardsInfo() {
        String cardCount = "0";
        if (cardList != null) {
            cardCount = String.valueOf(cardList.size());
        }
        mTvCarInfo.setText(getString(R.string.etc_all_card_number, cardCount));
        mTvCarNumberInfo.setVisibility(View.GONE);

        if (chargeRecordInfo == null) {
            loadRechargeData();
        } else {
            if (TextUtils.isEmpty(chargeRecordInfo.money)) {
                mTvRechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, "0.0")));
            } else {
                mTvRechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, chargeRecordInfo.money)));
            }
        }

        if (consumeEntity == null) {
            loadConsumeData();
        } else {
            if (TextUtils.isEmpty(consumeEntity.money)) {
                mTvConsumerAmount.setText(Html.fromHtml(getString(R.string.total_consume_money, "0.0")));
            } else {
                mTvConsumerAmount.setText(Html.fromHtml(getString(R.string.total_consume_money, consumeEntity.money)));
            }

            if (consumeEntity.modifyTime > 0L) {
                mTvConsumeUpdateTime.setText(getString(R.string.consume_update_time, dateFormat.format(new Date(consumeEntity.modifyTime))));
            } else {
                mTvConsumeUpdateTime.setText("");
            }
        }
    }

    /**
     * Switches the display to one card: it shows the plate and card number, then looks the card up
     * in each cache. selectedCard must be non-null. When a cache holds no record for the card,
     * nothing is written here, so the zeros set by onActivityResult remain.
     */
    private void showSelectedCardInfo() {
        mTvCarInfo.setText(selectedCard.getVanNumber());
        mTvCarNumberInfo.setVisibility(View.VISIBLE);
        mTvCarNumberInfo.setText(getString(R.string.etc_card_number_colon_ex) + selectedCard.getCardNo());
        if (chargeRecordInfo == null) {
            loadRechargeData();
        } else {
            ChargeRecord record = findChargeRecord(selectedCard.getCardNo());
            if (record != null) {
                if (TextUtils.isEmpty(record.getAmount())) {
                    mTvRechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, "0.0")));
                } else {
                    mTvRechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, record.getAmount())));
                }
            }
        }

        if (consumeEntity == null) {
            loadConsumeData();
        } else {
            ConsumeRecord record = findConsumeRecord(selectedCard.getCardNo());
            if (record != null) {
                if (record.amount <= 0) {
                    mTvConsumerAmount.setText(Html.fromHtml(getString(R.string.total_consume_money, "0.0")));
                } else {
                    mTvConsumerAmount.setText(Html.fromHtml(getString(R.string.total_consume_money, record.amount)));
                }

                if (record.modifyTime > 0L) {
                    mTvConsumeUpdateTime.setText(getString(R.string.consume_update_time, dateFormat.format(new Date(record.modifyTime))));
                } else {
                    mTvConsumeUpdateTime.setText("");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 30: plate number selection
        if (requestCode == 30) {
            if (data != null) {
                selectedCard = (ChargeCardInfo) data.getSerializableExtra("plate_number");
                // 默认不显示更新情况栏
                mTvConsumeUpdateTime.setText("");
                // The totals are reset to zero first, so a card without records does not keep the
                // previous card's figures.
                mTvRechargeBill.setText(Html.fromHtml(getString(R.string.total_tip_recharge_value, "0.0")));
                mTvConsumerAmount.setText(Html.fromHtml(getString(R.string.total_consume_money, "0.0")));
                // Refreshed from the cached data of the last submitted period; unsubmitted date
                // edits take effect on the next query
                if (selectedCard == null) {
                    showAllCardsInfo();
                } else {
                    showSelectedCardInfo();
                }
            }
        }
    }

    /**
     * An end before the start only shows a message and changes nothing; equal bounds are accepted.
     * Otherwise the period is saved to the store, which is what the detail screens read, and both
     * totals are reloaded. The card list is not reloaded because it has no period.
     */
    private void submitQuery() {
        if (endTime < startTime) {
            Toast.makeText(this, getString(R.string.start_more_than_end), Toast.LENGTH_LONG).show();
        } else {
            StatsReporter.putLong("start_time", startTime);
            StatsReporter.putLong("end_time", endTime);
            loadRechargeData();
            loadConsumeData();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The picker receives the whole card list and returns its choice under plate_number. Taps
        // are ignored until at least one card has loaded.
        mRlSelectPlateNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((cardList != null) && (!cardList.isEmpty())) {
                    Intent intent = new Intent(context, EtcBillSelectPlateNumberActivity.class);
                    PlateNumberInfoBean bean = new PlateNumberInfoBean();
                    bean.mCardList = cardList;
                    intent.putExtra("plate_info", bean);
                    startActivityForResult(intent, 30);
                }
            }
        });

        mBtnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitQuery();
            }
        });

        mTvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selector is given the text view, and the callback reads the chosen day back
                // from that view's text. startTime therefore becomes midnight of that day in the
                // default time zone.
                DateSelector dateSelector = new DateSelector(EtcBillActivity.this, mTvStartTime);
                dateSelector.setOnDateSetCallback(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (startTime != parseDate(mTvStartTime.getText().toString(), "yyyy-MM-dd").getTime()) {
                                    startTime = parseDate(mTvStartTime.getText().toString(), "yyyy-MM-dd").getTime();
                                }
                            }
                        });
                    }
                });
                dateSelector.showDatePicker(parseDate(mTvStartTime.getText().toString(), "yyyy-MM-dd"));
            }
        });

        mTvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end date is read back the same way but extended to the day's last second:
                // midnight plus 86,400,000 minus 1000 ms, which is midnight plus 86,399,000 ms.
                DateSelector dateSelector = new DateSelector(EtcBillActivity.this, mTvEndTime);
                dateSelector.setOnDateSetCallback(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (endTime != parseDate(mTvEndTime.getText().toString(), "yyyy-MM-dd").getTime()) {
                                    // Last second of the selected day
                                    endTime = parseDate(mTvEndTime.getText().toString(), "yyyy-MM-dd").getTime() + 24 * 60 * 60 * 1000 - 1000;
                                }

                            }
                        });
                    }
                });
                dateSelector.showDatePicker(parseDate(mTvEndTime.getText().toString(), "yyyy-MM-dd"));
            }
        });

        mViewRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens only after a recharge response is cached. The period is read from the
                // store, so the detail screen gets the last saved range and not any unsaved picker
                // edits. selectedCard may be null, meaning all cards, and car_number is left out
                // when no card list has loaded.
                if (chargeRecordInfo != null) {
                    Intent intent = new Intent(context, EtcRechargeBillActivity.class);
                    intent.putExtra("startTime", StatsReporter.getLong("start_time", 0L));
                    intent.putExtra("endTime", StatsReporter.getLong("end_time", 0L));
                    PlateNumberInfoBean bean = new PlateNumberInfoBean();
                    bean.mCardList = cardList;
                    intent.putExtra("plate_info", bean);
                    intent.putExtra("selectCardInfo", selectedCard);
                    if (cardList != null) {
                        intent.putExtra("car_number", cardList.size());
                    }
                    intent.putExtra("chargeRecord", chargeRecordInfo);
                    startActivity(intent);
                }
            }
        });

        mViewConsume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same hand-off for consumption details, passing the cached consumeEntity under
                // consumeRecord.
                if (consumeEntity != null) {
                    Intent intent = new Intent(context, EtcConsumeBillActivity.class);
                    intent.putExtra("startTime", StatsReporter.getLong("start_time", 0L));
                    intent.putExtra("endTime", StatsReporter.getLong("end_time", 0L));
                    PlateNumberInfoBean bean = new PlateNumberInfoBean();
                    bean.mCardList = cardList;
                    intent.putExtra("plate_info", bean);
                    intent.putExtra("selectCardInfo", selectedCard);
                    if (cardList != null) {
                        intent.putExtra("car_number", cardList.size());
                    }
                    intent.putExtra("consumeRecord", consumeEntity);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Finishes the screen directly instead of calling the superclass handling.
        finish();
    }
}
