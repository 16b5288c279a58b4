/*
 * Lets the user pick cards from their recharge records for a batch recharge. initViews binds the
 * views, sets up a BatchRechargeSelectAdapter with a selection limit from online config, wires a
 * search box that filters it, and starts queryCardRecords. The task's results flow through
 * showRecords or showError. initData sets up the title bar, pull-to-refresh and the next-step
 * button, which checks the selected cards' channels before opening BatchRechargeActivity with
 * them, and the refreshing flag links the refresh listener to the result handlers.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.card2.CardHandleClient;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;
import com.solnorix.widget.toast.ToastManager;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BatchRechargeSelectActivity extends BaseActivity {

    @Bind(R.id.lv_charge_record)
    SwipeMenuListView mLvChargeRecord;
    @Bind(R.id.et_search)
    EditText mEtSearch;
    @Bind(R.id.ll_next_step)
    LinearLayout mLlNextStep;
    @Bind(R.id.tv_select_num)
    TextView mTvSelectNum;

    private BatchRechargeSelectAdapter adapter;
    /**
     * Set when a pull-to-refresh starts. showRecords and showError read it to choose between
     * ending the header refresh and ending a normal load.
     */
    private boolean refreshing;
    /**
     * Sent as the record count in each query, so one request asks for up to this many records.
     */
    protected int maxCount = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleResId() {
        return R.string.charge_card_record;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_batch_recharge_select;
    }

    @Override
    protected void initViews() {
        // Fields are bound first so they are usable for the rest of this method.
        ButterKnife.bind(this);
        super.initViews();

        if (mTvSelectNum != null) {
            // The tip starts by showing 0 selected cards.
            String tip = String.format(getString(R.string.select_recharge_card_tip), "0");
            mTvSelectNum.setText(tip);
        }

        mLvChargeRecord.setRefreshFooterEnable(false);

        adapter = new BatchRechargeSelectAdapter(context, new ArrayList<ChargeCardInfo>());
        // The limit comes from the online config key with a default of "10", parsed as an integer.
        adapter.setMaxSelectCount(Integer.parseInt(AppUtils.getOnlineConfig("batch_recharge_card_num", "10")));
        adapter.setTipView(mTvSelectNum);
        mLvChargeRecord.setAdapter(adapter);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (adapter != null) {
                    adapter.filter(charSequence.toString());
                }
                if (adapter.getCount() > 0) {
                    findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                    mLlNextStep.setVisibility(View.VISIBLE);
                    mLvChargeRecord.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                    mLlNextStep.setVisibility(View.GONE);
                    mLvChargeRecord.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        queryCardRecords();
    }

    private void queryCardRecords() {
        // Every query, including refreshes, sends the same parameters, so a refresh reloads the
        // full list.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("count", maxCount);
        params.put("preId", 0);

        // The task is marked secured and shows a progress dialog. Its result is read into a list
        // of ChargeCardInfo using the type from getResultType.
        new BaseEtcTask(context) {

            @Override
            public boolean isSecuredAction() {
                return true;
            }

            @Override
            protected boolean isShowProgressDialog() {
                return true;
            }

            @Override
            protected void onSucceed(Object result) {
                // The result is cast to the list type declared by getResultType and handed to
                // handleRecords, which runs the base success handling before showRecords.
                handleRecords((List<ChargeCardInfo>) result);
            }

            protected void handleRecords(List<ChargeCardInfo> result){
                super.onSucceed(result);
                showRecords(result);
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                // The base error handling runs first, then the list's loading state is ended.
                super.onError(errorCode);
                showError(errorCode);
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

        }.execute(new TaskParams(params));
    }

    @Override
    protected void initData() {
        super.initData();

        // The right title button opens the card number entry screen to add a card. The left one
        // closes this screen with a slide transition.
        titleBar.setRightBtnText(getString(R.string.add_card));
        titleBar.setRightBtnTextColor(getResources().getColor(com.solnorix.commons.R.color.black));
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            @Override
            public void onRightBtnClick(View v) {
                startActivity(new Intent(context, InputCardNumberActivity.class));
            }
        });

        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // refreshing is set after the query starts, and the result handlers read it to end
                // the header refresh.
                queryCardRecords();
                refreshing = true;
            }
        });

        mLlNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<ChargeCardInfo> list = adapter.getSelectedCards();
                if (list.size() == 0) {
                    ToastManager.getPrimaryManager().show(getString(R.string.please_select_recharge_card));
                } else {
                    // Each selected card is sorted by card number prefix. The SHAN_DONG and
                    // SHAN_DONG_02 prefixes mark hasShanDong, the GUI_ZHOU, SHAN_XI, JIANG_SU,
                    // GUANG_XI and GUANG_DONG prefixes mark hasSanFang, and a card matching none
                    // sets neither.
                    boolean hasSanFang = false;
                    boolean hasShanDong = false;
                    for (int i = 0; i < list.size(); i++) {
                        ChargeCardInfo cardInfo = list.get(i);
                        String cardNo = cardInfo.cardNo;
                        if (cardNo.startsWith(CardHandleClient.EtcChannel.GUI_ZHOU.getNetNo())) {
                            hasSanFang = true;
                        } else if (cardNo.startsWith(CardHandleClient.EtcChannel.SHAN_XI.getNetNo())) {
                            hasSanFang = true;
                        } else if (cardNo.startsWith(CardHandleClient.EtcChannel.JIANG_SU.getNetNo())) {
                            hasSanFang = true;
                        } else if (cardNo.startsWith(CardHandleClient.EtcChannel.GUANG_XI.getNetNo())) {
                            hasSanFang = true;
                        } else if (cardNo.startsWith(CardHandleClient.EtcChannel.SHAN_DONG.getNetNo())) {
                            hasShanDong = true;
                        } else if (cardNo.startsWith(CardHandleClient.EtcChannel.SHAN_DONG_02.getNetNo())) {
                            hasShanDong = true;
                        } else if (cardNo.startsWith(CardHandleClient.EtcChannel.GUANG_DONG.getNetNo())) {
                            hasSanFang = true;
                        }
                    }

                    // Shandong cards may not be recharged in one batch together with cards of the other channels
                    if (hasShanDong && hasSanFang) {
                        ToastManager.getPrimaryManager().show(getString(R.string.batch_can_not_recharge));
                    } else {
                        Intent intent = new Intent(context, BatchRechargeActivity.class);
                        // The selected list is passed under "card_list" as a Serializable extra.
                        intent.putExtra("card_list", (Serializable) list);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    public void showRecords(List<ChargeCardInfo> cardList) {
        // A refresh clears the old cards before the new ones are put in place. An empty result
        // hides the list and the next-step button, shows the no-data view and a toast, and opens
        // card number entry so the user can add a card.
        if (refreshing) {
            adapter.clear();
            mLvChargeRecord.completeHeaderRefresh();
        } else {
            mLvChargeRecord.completeLoad();
        }
        if (cardList.isEmpty()) {
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
            mLlNextStep.setVisibility(View.GONE);
            mLvChargeRecord.setVisibility(View.GONE);
            ToastManager.getPrimaryManager().show(R.string.no_charge_card_record);
            startActivity(new Intent(context, InputCardNumberActivity.class));
        } else {
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
            mLlNextStep.setVisibility(View.VISIBLE);
            mLvChargeRecord.setVisibility(View.VISIBLE);
        }

        // The cards are replaced even when the result is empty, so the adapter always matches the
        // latest result.
        adapter.replaceCards(cardList);
        adapter.notifyDataSetChanged();
    }

    public void showError(ErrorCode errorCode) {
        // On a refresh only the header is completed. Otherwise the list shows its load error and
        // ends loading.
        if (refreshing) {
            mLvChargeRecord.completeHeaderRefresh();
        } else {
            mLvChargeRecord.showLoadError();
            mLvChargeRecord.completeLoad();
        }
    }

    /**
     * Closes the screen without the slide transition used by the title bar's back button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
