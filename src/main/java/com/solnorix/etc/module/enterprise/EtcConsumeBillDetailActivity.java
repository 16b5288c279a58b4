/*
 * Shows one card's consumption bill for a date range and pages through its records from the server
 * ten at a time. initViews fills the header from intent extras and starts the first load.
 * requestRecords sends the paging cursors preId and outTime; the ModelCallback methods add each
 * page through the adapter and move the cursors to the page's last record. The headerRefresh flag,
 * set before each request, tells the callbacks which list spinner to stop. The update button opens
 * a card reader, and when a reading of the same card arrives in onNewIntent, a mask covers the
 * screen for six seconds before the list reloads from the first page.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.stats.reporter.StatsReporter;
import com.zalvonix.enterprise.R;
import com.tdw.gz.hcb.UserCard;
import com.tidewater.util.SimpleUtils;
import com.solnorix.common.dialog.ProgressDialog;
import com.solnorix.common.dialog.ProgressWheel;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.model.ConsumeModel;
import com.solnorix.etc.model.ModelCallback;
import com.solnorix.etc.model.entities.ConsumeEntity;
import com.solnorix.etc.model.entities.ConsumeRecord;
import com.solnorix.etc.module.adpter.EtcBillConsumeDetailAdapter;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.module.common.ChooseObuActivity;
import com.solnorix.etc.module.common.EtcBluetoothReadCardActivity;
import com.solnorix.etc.module.common.ReadCardActivity;
import com.solnorix.etc.utils.File0015Container;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.httptask.exception.ErrorCode;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EtcConsumeBillDetailActivity extends BaseActivity implements ModelCallback<ConsumeEntity> {

    @Bind(R.id.tv_car_info)
    TextView mTvPlateInfo;
    @Bind(R.id.tv_car_number_info)
    TextView mTvCardNumber;
    @Bind(R.id.tv_date_info)
    TextView mTvDateInfo;
    @Bind(R.id.tv_total_recharge_data)
    TextView mTvTotalRechargeData;
    @Bind(R.id.tv_update_time)
    TextView mTvUpdateTime;
    @Bind(R.id.lv_traffic_record)
    SwipeMenuListView mSlvData;
    @Bind(R.id.btn_update)
    Button mBtnUpdate;
    @Bind(R.id.v_mask)
    View mViewMask;

    /**
     * Created in initViews around the layout's progress wheel.
     */
    protected ProgressDialog progressDialog;

    /**
     * Bounds of the bill's range in epoch milliseconds, sent unchanged with every page request;
     * they are -1 when the intent lacks them.
     */
    private long startTime, endTime;
    protected long updateTime;
    /**
     * Set only in onNewIntent from the card just read: the hex of its network number followed by
     * its card number.
     */
    protected String cardNumber;
    /**
     * Never null after initViews, because a missing extra is replaced with an empty record.
     */
    private ConsumeRecord consumeRecord;
    EtcBillConsumeDetailAdapter adapter;
    private CountDownTimer countDownTimer;
    /**
     * Paging cursor that works together with preId: both are 0 for the first page, and afterwards
     * they hold the outTime and id of the last record received.
     */
    private long outTime = 0;
    /**
     * List handed to the adapter; it is cleared on every reload from the first page.
     */
    ArrayList<ConsumeRecord> records = new ArrayList<>();
    private long preId = 0;
    /**
     * True while the pending request is a first-page load and false during a load-more; it decides
     * which refresh indicator the callbacks complete.
     */
    private boolean headerRefresh = true;

    @Override
    protected int getTitleResId() {
        return R.string.consume_record;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_etc_cousume_bill;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing extra becomes -1, which the date formatting below renders as a date around the
        // epoch instead of failing.
        startTime = getIntent().getLongExtra("startTime", -1);
        endTime = getIntent().getLongExtra("endTime", -1);
        updateTime = getIntent().getLongExtra("updateTime", -1);
        consumeRecord = (ConsumeRecord) getIntent().getSerializableExtra("chargeInfo");

        String dateInfo = getString(R.string.form_to_info,
                DateFormats.dateFormat.format(new Date(startTime)),
                DateFormats.dateFormat.format(new Date(endTime)));
        mTvDateInfo.setText(dateInfo);

        // A missing record is swapped for an empty one so later reads of consumeRecord.cardNo
        // cannot throw. The header views then keep their layout text.
        if (consumeRecord == null) {
            consumeRecord = new ConsumeRecord();
        } else {
            mTvPlateInfo.setText(consumeRecord.vanNumber);
            mTvCardNumber.setText(getString(R.string.etc_card_number_colon_ex) + consumeRecord.cardNo);
            // Amounts of zero or below show the literal "0.0"; a positive amount is passed as is
            // to the string resource, whose format decides how it prints.
            if (consumeRecord.amount <= 0) {
                mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_consume_money, "0.0")));
            } else {
                mTvTotalRechargeData.setText(Html.fromHtml(getString(R.string.total_consume_money, consumeRecord.amount)));
            }
        }
        mTvUpdateTime.setText(getString(R.string.update_time, DateFormats.dateFormat.format(new Date(updateTime))));

        // The adapter is given records, the same list that both reload paths clear.
        adapter = new EtcBillConsumeDetailAdapter(this, records);
        mSlvData.setRefreshFooterEnable(true);
        mSlvData.setHeaderRefreshEnalbe(true);
        mSlvData.setAdapter(adapter);

        mBtnUpdate.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_plate_number_more).setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressWheel((ProgressWheel) findViewById(R.id.progressWheel));
        // The first load runs only after the adapter is attached, because reloadRecords notifies
        // the adapter.
        reloadRecords();
        // Keeps the mask up for a few seconds after a card update, then reloads the list
        countDownTimer = new CountDownTimer(6000, 1000) {

            // Ticks every second but needs no per-tick work; only the end of the six seconds
            // matters.
            @Override
            public void onTick(long millisUntilFinished) {

            }

            // Starts a fresh first-page load and lifts the mask; the new page arrives later
            // through the callbacks.
            @Override
            public void onFinish() {
                reloadRecords();
                mViewMask.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Resets both cursors and sets first-page mode, so the next response replaces the list instead
     * of continuing past the old cursor. It also turns both refresh gestures back on, since an
     * earlier end-of-data response may have disabled the footer.
     */
    public void reloadRecords() {
        preId = 0;
        headerRefresh = true;
        outTime = 0;
        records.clear();
        adapter.notifyDataSetChanged();
        mSlvData.setRefreshFooterEnable(true);
        mSlvData.setHeaderRefreshEnalbe(true);
        requestRecords();
    }

    @Override
    protected void initData() {
        // Pull-down does the same reset as reloadRecords, but it invalidates the adapter and
        // leaves the gesture flags alone; onSuccess turns the footer back on after a header load.
        mSlvData.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onRefresh() {
                preId = 0;
                outTime = 0;
                headerRefresh = true;
                records.clear();
                adapter.notifyDataSetInvalidated();
                requestRecords();
            }
        });
        mSlvData.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onLoadMore() {
                // Keeps preId and outTime, so the request continues after the last record already
                // shown.
                headerRefresh = false;
                requestRecords();
            }
        });

        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = createReadCardIntent();
                // onNewIntent reacts only to intents that carry this action.
                nextIntent.setAction("Consume_update_data");
                startActivity(nextIntent);
            }
        });
    }

    private Intent createReadCardIntent() {
        Intent nextIntent;
        // A POS terminal uses ReadCardActivity. Otherwise, if no "ObuDevice" entry is stored yet,
        // the user first picks a device; once one is stored, the Bluetooth reader screen opens.
        if (POSReaderManager.isPos()) {
            nextIntent = new Intent(context, ReadCardActivity.class);
        } else if (StatsReporter.getInfo("ObuDevice") == null) {
            nextIntent = new Intent(context, ChooseObuActivity.class);
        } else {
            nextIntent = new Intent(context, EtcBluetoothReadCardActivity.class);
        }
        return nextIntent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("Consume_update_data".equals(intent.getAction())) {
            // A null or unreadable card makes the calls below throw; the catch only prints the
            // trace, so the screen stays unchanged and no message is shown.
            UserCard card = (UserCard) StatsReporter.getData("UserCard");
            try {
                File0015Container container = new File0015Container(card.getF0015());
                cardNumber = SimpleUtils.bytes2hex(container.getNetNo()) + container.getCardNo();
                // Only the card this bill belongs to may refresh it
                if (cardNumber.equals(consumeRecord.cardNo)) {
                    countDownTimer.start();
                    mViewMask.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_same_card), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending onFinish from reloading and touching views after the activity
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void requestRecords() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // Example: the first request sends preId 0 and outTime 0; if that page ends with a record
        // of id 57, the next load-more sends preId 57 together with that record's outTime.
        params.put("pageCount", 10);
        params.put("preId", preId);
        params.put("beginTime", startTime);
        params.put("endTime", endTime);
        params.put("outTime", outTime);
        // Always true after initViews; an empty placeholder record sends whatever cardNo it holds.
        if (consumeRecord != null) {
            params.put("cardNo", consumeRecord.cardNo);
        }
        // This activity is passed as the callback, so the model reports back to onSuccess or
        // onFailure here.
        ConsumeModel.getInstance(ConsumeModel.class).queryConsumeByCardNo(context, params, this);
    }

    @Override
    public void onSuccess(ConsumeEntity result) {

        // A null result only stops whichever spinner is showing; the list and the cursors stay as
        // they were.
        if (result == null) {
            if (headerRefresh) {
                mSlvData.onHeaderRefreshComplete();
            } else {
                mSlvData.onFooterRefreshComplete();
            }
            return;
        }
        // A missing list is treated as an empty page.
        List<ConsumeRecord> list;
        list = result.list;
        if (list == null) {
            list = new ArrayList<>();
        }

        // On a first-page load the adapter is emptied before the page is added. The footer is
        // turned back on in case an earlier load reached the end.
        if (headerRefresh) {
            adapter.clear();
            mSlvData.onHeaderRefreshComplete();
            mSlvData.setRefreshFooterEnable(true);
        } else {
            mSlvData.onFooterRefreshComplete();
        }

        // The no-data text replaces the list only when this page is empty and nothing is shown
        // already.
        if (list.isEmpty() && (adapter.getItems() == null || adapter.getItems().size() == 0)) {
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
            mSlvData.setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
            mSlvData.setVisibility(View.VISIBLE);
        }

        // An empty page after earlier pages means the end was reached, so the footer's load-more
        // is turned off.
        if (list.isEmpty() && adapter.getItems() != null && adapter.getItems().size() != 0) {
            mSlvData.setRefreshFooterEnable(false);
        }
        if (!list.isEmpty()) {
            adapter.addAll(list);
            adapter.notifyDataSetChanged();
            // The last record of the page becomes the cursor for the next load-more.
            preId = list.get(list.size() - 1).id;
            outTime = list.get(list.size() - 1).outTime;

        }

    }

    @Override
    public void onFailure(ErrorCode errorCode) {
        // A failed first-page load only stops the header spinner, while a failed load-more marks
        // the footer as failed before stopping it. The cursors are unchanged, so a retry asks for
        // the same page.
        if (headerRefresh) {
            mSlvData.onHeaderRefreshComplete();
        } else {
            mSlvData.onFooterLoadFailed();
            mSlvData.onFooterRefreshComplete();
        }
    }
}
