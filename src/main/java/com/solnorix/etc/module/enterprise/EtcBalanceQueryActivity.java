/*
 * Shows the balance, plate number, owner name and card number read from a card object held by
 * `StatsReporter`, then pages through up to 366 days of consumption records for that card in a
 * refreshable list. `initViews` reads the card and, when a card number was found, starts a first
 * load and a 6-second countdown that loads again and hides a mask. Every request sends `preId` and
 * `lastOutTime`, which are taken from the last record of the previous page. Results come back to
 * `onSuccess`/`onFailure` on this activity. There the `headerRefreshing` flag decides whether a
 * page replaces the list or is appended, and which refresh to complete.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.tdw.gz.hcb.UserCard;
import com.tidewater.util.SimpleUtils;
import com.solnorix.common.dialog.LoadingDialog;
import com.solnorix.common.dialog.ProgressWheel;
import com.solnorix.etc.model.ConsumeModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.ConsumeEntity;
import com.solnorix.etc.model.entities.ConsumeRecord;
import com.solnorix.etc.module.adpter.EtcBillConsumeDetailAdapter;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.File0015Container;
import com.solnorix.etc.utils.File0016Container;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EtcBalanceQueryActivity extends BaseActivity implements ModelCallback<ConsumeEntity> {

    /**
     * Only sets how often `onTick` runs, and `onTick` does nothing, so it has no visible effect.
     */
    protected static long tickIntervalMillis = 1000;
    protected UserCard userCard;

    protected String plateNumber;

    @Bind(R.id.tv_balance_value)
    TextView mTvBalance;

    @Bind(R.id.tv_plate_number)
    TextView mTvPlateNumber;

    @Bind(R.id.tv_username)
    TextView mTvUserName;

    @Bind(R.id.tv_card_no)
    TextView mTvCardNo;

    @Bind(R.id.lv_traffic_record)
    SwipeMenuListView mSlvData;

    EtcBillConsumeDetailAdapter adapter;


    /**
     * Passed to the adapter when it is created; `reloadRecords` and the header listener clear it
     * before notifying the adapter.
     */
    ArrayList<ConsumeRecord> consumeRecords = new ArrayList<>();

    /**
     * 标记上一次消费记录
     */
    private long preId = 0;

    /**
     * True for a load that replaces the list (first load, `reloadRecords`, pull-down) and false
     * for a footer load that appends.
     */
    private boolean headerRefreshing = true;
    /**
     * 标记上一次出入口时间
     */
    private long lastOutTime = 0;
    /**
     * Stays null if reading the card fails, and then no record request is ever started.
     */
    private String cardNo;
    @Bind(R.id.v_mask)
    View mViewMask;
    protected CountDownTimer countDownTimer;
    /**
     * After 6000 ms the countdown reloads the records and hides the mask.
     */
    protected final long timeoutMillis = 6000;
    protected LoadingDialog progressDialog;

    @Override
    protected int getTitleResId() {
        return R.string.consume_query;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_consume_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        adapter = new EtcBillConsumeDetailAdapter(this, consumeRecords);
        mSlvData.setRefreshFooterEnable(true);
        mSlvData.setHeaderRefreshEnalbe(true);
        mSlvData.setAdapter(adapter);

        // If no card is stored under this key, `getBalance` below throws, the catch swallows it,
        // and `cardNo` stays empty, which leads to the toast.
        userCard = (UserCard) StatsReporter.get("UserCard");
        progressDialog = new LoadingDialog(this);
        try {
            // The balance is in cents, e.g. 12345 becomes "123.45".
            String balance = String.format(Locale.getDefault(), "%.2f", userCard.getBalance() / 100.0);

            mTvBalance.setText(String.format("%s%s", balance, getString(R.string.yuan)));

            File0015Container file0015Container = new File0015Container(userCard.getF0015());
            plateNumber = file0015Container.getLicenseNo();
            mTvPlateNumber.setText(plateNumber);

            File0016Container file0016Container = new File0016Container(userCard.getF0016());
            String username = file0016Container.getOwnerName();
            mTvUserName.setText(username);

            // The card number is the hex of getNetNo() followed by getCardNo().
            cardNo = SimpleUtils.bytes2hex(file0015Container.getNetNo()) +
                    file0015Container.getCardNo();
            mTvCardNo.setText(getString(R.string.card_number_colon) + cardNo);
        } catch (Exception e) {
            // A failure part-way leaves the later text views unset; only `cardNo` decides what
            // happens next.
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(cardNo)) {
            Toast.makeText(this, getString(R.string.read_card_exception), Toast.LENGTH_LONG).show();
        } else {
            countDownTimer = new CountDownTimer(timeoutMillis, tickIntervalMillis) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    reloadRecords();
                    mViewMask.setVisibility(View.GONE);
                }
            };
            // Loads immediately; the mask stays visible until the countdown finishes and loads
            // again.
            reloadRecords();
            countDownTimer.start();
            mViewMask.setVisibility(View.VISIBLE);
            progressDialog.setProgressWheel((ProgressWheel) findViewById(R.id.progressWheel));
        }
    }

    /**
     * Resets the paging cursor and the list, then reloads from the first page.
     */
    public void reloadRecords() {
        // Unlike the header listener, this also re-enables both refresh directions, because the
        // footer may have been switched off after the last page.
        preId = 0;
        headerRefreshing = true;
        lastOutTime = 0;
        consumeRecords.clear();
        adapter.notifyDataSetChanged();
        mSlvData.setRefreshFooterEnable(true);
        mSlvData.setHeaderRefreshEnalbe(true);
        requestRecords();
    }

    @Override
    protected void initData() {
        mSlvData.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // Resets the cursor so the request fetches the first page; the footer is
                // re-enabled in `onSuccess`.
                preId = 0;
                headerRefreshing = true;
                lastOutTime = 0;
                consumeRecords.clear();
                adapter.notifyDataSetInvalidated();
                requestRecords(); //  取用户数据
            }
        });
        mSlvData.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                // Leaves `preId` and `lastOutTime` as they are, so the request continues after the
                // last shown record.
                headerRefreshing = false;
                requestRecords(); //  取用户数据
            }
        });

    }

    private void requestRecords() {
        final ArrayMap<String, Object> params = new ArrayMap<>();
        long currentTime = new Date().getTime();
        // The window is 366 days: 366*24*3600 = 31,622,400, and the `1000L` makes the product
        // 31,622,400,000 a `long` instead of overflowing `int`.
        long start = currentTime - 366 * 24 * 3600 * 1000L;
        params.put("beginTime", start);
        params.put("endTime", currentTime);
        params.put("pageCount", 10);
        // `preId` and `outTime` of 0 ask for the first page.
        params.put("preId", preId);
        params.put("cardNo", cardNo);
        params.put("outTime", lastOutTime);
        // The outcome arrives at `onSuccess` or `onFailure` of this activity.
        ConsumeModel.getInstance(ConsumeModel.class).queryConsumeByCardNo(
                context, params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onSuccess(ConsumeEntity consumeEntity) {
        if (consumeEntity != null) {
            List<ConsumeRecord> consumeRecordList =
                    consumeEntity.list == null ? new ArrayList<ConsumeRecord>() : consumeEntity.list;

            if (headerRefreshing) {
                // A header result replaces whatever is shown and turns footer loading back on.
                adapter.clear();
                mSlvData.onHeaderRefreshComplete();
                mSlvData.setRefreshFooterEnable(true);
            } else {
                mSlvData.onFooterRefreshComplete();
            }
            // An empty page with nothing already listed shows the no-data view in place of the
            // list.
            if (consumeRecordList.isEmpty() && (adapter.getItems() == null || adapter.getItems().size() == 0)) {
                findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                mSlvData.setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_no_data).setVisibility(View.GONE);
                mSlvData.setVisibility(View.VISIBLE);
            }
            // An empty page after earlier pages means the end has been reached, so the footer is
            // disabled.
            if (consumeRecordList.isEmpty() && adapter.getItems() != null && adapter.getItems().size() != 0) {
                mSlvData.setRefreshFooterEnable(false);
            }

            if (!consumeRecordList.isEmpty()) {
                adapter.addAll(consumeRecordList);
                adapter.notifyDataSetChanged();
                // Moves the cursor to the last record, e.g. a last id of 57 makes the next footer
                // request send preId 57 with that record's `outTime`.
                preId = consumeRecordList.get(consumeRecordList.size() - 1).id;
                lastOutTime = consumeRecordList.get(consumeRecordList.size() - 1).outTime;
            }

        } else {
            // A null result only ends the spinner; the list and cursor stay unchanged.
            if (headerRefreshing) {
                mSlvData.onHeaderRefreshComplete();
            } else {
                mSlvData.onFooterRefreshComplete();
            }
        }
    }

    @Override
    public void onFailure(ErrorCode errorCode) {
        if (headerRefreshing) {
            mSlvData.onHeaderRefreshComplete();
        } else {
            // The cursor is not changed, so a retry from the footer asks for the same page again.
            mSlvData.onFooterRefreshFailed();
            mSlvData.onFooterRefreshComplete();
        }
    }
}
