/*
 * Shows a paged list of invoice cards in a pull-to-refresh list and opens a card's detail screen
 * when a row is tapped. Initial setup, header refresh and onResume load the first page, while
 * footer refresh loads the page after the last card received. loadInvoiceCards sends the request,
 * and its callbacks read the shared isRefreshing flag to decide whether to replace or append rows
 * and which refresh indicator to stop. lastInvoiceId carries the id of the last card received into
 * the next footer request.
 */
package com.solnorix.etc.module.charge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.http.task.UserCardRecordTask;
import com.solnorix.etc.model.entities.InvoiceCard;
import com.solnorix.etc.model.entities.InvoiceCardResult;
import com.solnorix.etc.module.adpter.InvoiceCardAdapter;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.swipemenulistview.OnFooterRefreshListener;
import com.solnorix.swipemenulistview.OnHeaderRefreshListener;
import com.solnorix.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EtcInvoiceBindCardActivity extends BaseActivity {

    @Bind(R.id.lv_vehicle)
    SwipeMenuListView mLvContent;
    @Bind(R.id.tv_num)
    TextView mTvNum;
    @Bind(R.id.tv_no_data)
    TextView mTvNoData;
    InvoiceCardAdapter adapter;
    /**
     * True when the pending load should replace the list with the first page and false when it
     * should append. It is set just before each loadInvoiceCards call and read again by the
     * callback when the response arrives.
     */
    public boolean isRefreshing;
    /**
     * Cursor for footer loads: the id of the last card in the most recent non-empty page, or 0
     * after a first-page result.
     */
    public long lastInvoiceId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleResId() {
        return R.string.bind_card_invoice;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_vehicles;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on an empty list do nothing.
                if (adapter.getCardCount() > 0) {
                    // The list position is shifted down by one to index the adapter, so list row 1
                    // opens adapter item 0.
                    InvoiceCard card = (InvoiceCard) adapter.getItem(position - 1);
                    Intent invoiceDetail = new Intent(EtcInvoiceBindCardActivity.this, EtcInvoiceTitleDetailActivity.class);
                    invoiceDetail.putExtra("InvoiceCard", card);
                    startActivity(invoiceDetail);
                }
            }
        });
        mLvContent.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // The refresh asks for the first page; lastInvoiceId is kept until that page
                // arrives, so a failed refresh leaves the cursor matching the rows still shown.
                isRefreshing = true;
                loadInvoiceCards();
            }
        });

        mLvContent.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh() {
                isRefreshing = false;
                loadInvoiceCards();
            }
        });
        adapter = new InvoiceCardAdapter(this, new ArrayList<InvoiceCard>());
        mLvContent.setAdapter(adapter);
        mLvContent.setRefreshFooterEnable(true);
        mLvContent.setHeaderRefreshEnalbe(true);
        isRefreshing = true;
        loadInvoiceCards();
    }

    private void loadInvoiceCards() {
        HashMap<String, Object> requestData = new HashMap<>();
        // preId 0 asks for the first page. Otherwise the last id seen is sent, so after a page
        // ending with card id 57 a footer load sends preId 57 and pageCount 10.
        requestData.put("preId", isRefreshing ? 0L : lastInvoiceId);
        requestData.put("pageCount", 10);
        new UserCardRecordTask(context) {
            @Override
            protected void onSucceed(InvoiceCardResult result) {
                // Hands off to onCardsLoaded, which runs the base success handling first and then
                // updates the list.
                onCardsLoaded(result);
            }

            protected void onCardsLoaded(InvoiceCardResult result) {
                super.onSucceed(result);
                List<InvoiceCard> datas = result.datas;
                mTvNum.setText(getString(R.string.total_number, result.totalNum));
                // A first-page result clears the old rows and re-enables the footer, which an
                // earlier empty page may have switched off.
                if (isRefreshing) {
                    adapter.clearCards();
                    lastInvoiceId = 0;
                    mLvContent.stopHeaderRefresh();
                    mLvContent.setRefreshFooterEnable(true);
                } else {
                    mLvContent.stopFooterRefresh();
                    mLvContent.resetFooterView();
                }
                if (datas != null && datas.size() > 0) {
                    adapter.addCards(datas);
                    // 每次查询后，下次需要传的id
                    lastInvoiceId = datas.get(datas.size() - 1).id;
                    adapter.notifyDataSetChanged();
                } else if(adapter.getCardCount() > 0) {
                    mLvContent.setRefreshFooterEnable(false);
                }
            }

            @Override
            protected void onError() {
                super.onError();
                // On failure only the spinner matching the request kind is stopped, and rows and
                // lastInvoiceId are left untouched.
                if (isRefreshing) {
                    mLvContent.stopHeaderRefresh();
                } else {
                    mLvContent.stopFooterRefresh();
                    mLvContent.resetFooterView();
                }
            }
        }.execute(new TaskParams(requestData));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume drops the cursor and reloads the first page, replacing the rows shown.
        lastInvoiceId = 0;
        isRefreshing = true;
        loadInvoiceCards();

    }

    @Override
    protected void initData() {
        super.initData();

    }

    private void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

}
