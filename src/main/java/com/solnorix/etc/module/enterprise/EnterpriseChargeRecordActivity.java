/*
 * Shows a paged list of charge records for one ETC card. initViews reads the intent. The caller
 * either gives the plate, card and owner directly, or, when queryCardNo is set, only a plate; in
 * that case loadUserCards fetches the user's cards, onCardInfosLoaded picks the first card with
 * that plate, and the screen closes if none matches. Both paths set up the adapter and call
 * loadChargeRecords, which requests one page using preId as the cursor. The activity is its own
 * ModelCallback, so every page ends in onSuccess or onFailure, and refreshing tells them whether a
 * header refresh or a footer load is in progress.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.BaseEtcTask;
import com.solnorix.etc.model.ChargeRecordModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;
import com.solnorix.utils.collections.CollectionUtils;
import com.solnorix.widget.titlebar.BaseTitleBarWidget;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EnterpriseChargeRecordActivity extends BaseActivity implements ModelCallback<List<ChargeRecord>> {

    @Bind(R.id.car_number_txt)
    TextView mTvCarNumber;

    @Bind(R.id.etc_card_number_txt)
    TextView mTvEtcCardNumber;

    @Bind(R.id.lv_charge_record)
    SwipeMenuListView mLvChargeRecord;

    /**
     * Id of the last record shown, sent as the paging cursor; 0 asks for the first page.
     */
    private long preId = 0;
    /**
     * Set true by a header refresh and false by a footer load. It starts false, so the first load
     * goes through the footer branch of the callbacks.
     */
    private boolean refreshing;

    String licenseNo = "";
    String cardNumber = "";
    private EnterpriseChargeRecordAdapter chargeRecordAdapter;
    protected final int pageCount = 10;

    protected boolean queryByCardNo = false;
    private String vanNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        super.initViews();

        String ownerName = "";
        // If reading the intent or setting text throws, the error is printed and setup goes on
        // with whatever fields were already set.
        try {
            queryByCardNo = getIntent().getBooleanExtra("queryCardNo", false);
            if (queryByCardNo) {
                vanNumber = getIntent().getStringExtra("vanNumber");
            } else {
                ownerName = getIntent().getStringExtra("ownerName");
                licenseNo = getIntent().getStringExtra("licenseNo");
                cardNumber = getIntent().getStringExtra("cardNumber");
                // Label and value are joined as strings, so a missing extra shows as "null".
                mTvCarNumber.setText(getString(R.string.plate_number_tip) + licenseNo);
                mTvEtcCardNumber.setText(getString(R.string.card_number_space) + cardNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (queryByCardNo) {
            loadUserCards();
        } else {
            ChargeCardInfo chargeCardInfo = new ChargeCardInfo();
            chargeCardInfo.setCardNo(cardNumber);
            chargeCardInfo.setCardUserName(ownerName);
            chargeCardInfo.setVanNumber(licenseNo);
            chargeRecordAdapter = new EnterpriseChargeRecordAdapter(mContext, new ArrayList<ChargeRecord>(), chargeCardInfo);
            mLvChargeRecord.setAdapter(chargeRecordAdapter);
            // First load: refreshing is false and preId is 0, so the first page is appended to the
            // empty adapter.
            loadChargeRecords();
        }
    }

    private void onCardInfosLoaded(List<ChargeCardInfo> data) {
        boolean find = false;
        if (null != data && !data.isEmpty()) {
            // Only the first card whose plate equals vanNumber is used; the loop breaks after it.
            for (ChargeCardInfo info : data) {
                if (info.getVanNumber().equals(vanNumber)) {
                    //找到对应的车牌号了
                    find = true;
                    // Only the card number, owner and plate are copied into the adapter's card
                    // info.
                    ChargeCardInfo chargeCardInfo = new ChargeCardInfo();
                    chargeCardInfo.setCardNo(info.getCardNo());
                    chargeCardInfo.setCardUserName(info.getCardUserName());
                    chargeCardInfo.setVanNumber(info.getVanNumber());
                    try {
                        licenseNo = info.getVanNumber();
                        cardNumber = info.getCardNo();
                        mTvCarNumber.setText(getString(R.string.plate_number_tip) + licenseNo);
                        mTvEtcCardNumber.setText(getString(R.string.card_number_space) + cardNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    chargeRecordAdapter = new EnterpriseChargeRecordAdapter(mContext, new ArrayList<ChargeRecord>(), chargeCardInfo);
                    mLvChargeRecord.setAdapter(chargeRecordAdapter);
                    loadChargeRecords();
                    break;
                }
            }
        }
        // A null or empty list, or no matching plate, shows a toast and closes the screen.
        if (!find) {
            Toast.makeText(this, R.string.plate_no_has_etc_card, Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Up to 1000 of the user's cards are fetched in a single request starting at preId 0, and one
     * is then picked by plate.
     */
    private void loadUserCards() {
        //查询司机名下卡号列表
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("count", 1000);
        map.put("preId", 0);

        // The task shows a progress dialog and is marked as a secured action. Its result is parsed
        // with a Gson TypeToken into List<ChargeCardInfo>, which is what the cast in onSucceed
        // relies on.
        BaseEtcTask task = new BaseEtcTask(this) {
            @Override
            protected boolean isShowProgressDialog() {
                return true;
            }

            @Override
            protected void onSucceed(Object data) {
                super.onSucceed(data);
                onCardInfosLoaded((List<ChargeCardInfo>) data);
            }

            @Override
            protected void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                // A failed card lookup closes the screen after the base task has handled the
                // error.
                finish();
            }

            @Override
            public boolean isSecuredAction() {
                return true;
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
        };
        task.execute(new TaskParams(map));
    }

    private void loadChargeRecords() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("pageCount", pageCount);
        params.put("cardNo", cardNumber);
        // Example: a footer load after a page whose last id was 95 sends preId 95, while a header
        // refresh sends 0 but leaves the stored preId unchanged.
        params.put("preId", refreshing ? 0L : preId);
        ChargeRecordModel.getInstance(ChargeRecordModel.class).queryDeposits(mContext, params, this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The left title button closes the screen with a slide animation; the right button does
        // nothing.
        titleBar.setOnBtnClickListener(new BaseTitleBarWidget.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            @Override
            public void onRightBtnClick(View v) {

            }
        });
        mLvChargeRecord.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // A header refresh asks for the first page and sets refreshing, so onSuccess clears
                // the list first; preId is kept until that page arrives, so a failed refresh
                // leaves the cursor matching the rows still shown. A footer load keeps preId and
                // appends.
                refreshing = true;
                loadChargeRecords();
            }
        });
        mLvChargeRecord.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                // A footer load keeps preId and appends the next page.
                refreshing = false;
                loadChargeRecords();
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.charge_etc_record;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_enterprise_charge_record;
    }

    @Override
    public void onSuccess(List<ChargeRecord> data) {
        // A successful refresh clears the rows and resets preId before the new page is added, and
        // stops the header spinner; other loads stop the footer spinner.
        if (refreshing) {
            chargeRecordAdapter.clear();
            preId = 0;
            mLvChargeRecord.onHeaderRefreshComplete();
        } else {
            mLvChargeRecord.onFooterRefreshComplete();
        }
        chargeRecordAdapter.addAll(data);

        // An empty page leaves preId unchanged, so the next footer load asks for the same cursor
        // again.
        if (!CollectionUtils.isEmpty(data)) {
            preId = data.get(data.size() - 1).getId();
        }
    }

    @Override
    public void onFailure(ErrorCode errorCode) {
        // A failure stops the matching spinner and leaves both the rows and preId unchanged; a
        // footer failure is also marked as failed on the list.
        if (refreshing) {
            mLvChargeRecord.onHeaderRefreshComplete();
        } else {
            mLvChargeRecord.onFooterLoadFailed();
            mLvChargeRecord.onFooterRefreshComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
