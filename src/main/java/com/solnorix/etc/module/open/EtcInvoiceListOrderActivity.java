/*
 * Shows invoice entries from InvoiceCache in a SwipeMenuListView, with an empty-state panel when
 * there are none. The boolean "edit" intent extra picks the source. When true, rows come from
 * openItems and are editable; otherwise they come from invoiceItems and are read-only. The adapter
 * holds this activity so its edit and delete handlers can close it, and that reference is cleared
 * when the activity is destroyed.
 */
package com.solnorix.etc.module.open;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.InvoiceCache;
import com.solnorix.etc.model.entities.OpenInvoiceItem;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

public class EtcInvoiceListOrderActivity extends BaseActivity{

    InvoiceRecordAdapter adapter;

    @Bind(R.id.lv_order)
    SwipeMenuListView mLvInvoiceOrder;

    @Bind(R.id.lv_no_data)
    LinearLayout mLlNoData;

    @Override
    protected int getTitleResId() {
        return R.string.invoice_order_list_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_list_order;
    }

    @Override
    protected void initViews() {
        // Binds the annotated views first, so mLvInvoiceOrder and mLlNoData are set before the
        // code below uses them.
        ButterKnife.bind(this);
        super.initViews();
        // Nothing in this class or its adapter sets another result, so every way of leaving
        // reports RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED);

        // A new list is filled from the cache, so the adapter works on its own list. Deletions
        // remove from it and from InvoiceCache.openItems separately.
        ArrayList<OpenInvoiceItem> items = new ArrayList<>();

        boolean editable = getIntent().getBooleanExtra("edit", false);

        if(editable) {
            items.addAll(InvoiceCache.openItems);
        } else {
            items.addAll(InvoiceCache.invoiceItems);
        }

        adapter = new InvoiceRecordAdapter(getBaseContext(), items);

        adapter.setActivity(this);
        adapter.setEditable(editable);

        mLvInvoiceOrder.setAdapter(adapter);
        mLvInvoiceOrder.setFootTextViewVisibility(View.GONE);
        mLvInvoiceOrder.setRefreshFooterEnable(false);
        // The empty state is decided once here and later deletions do not update it. Deleting the
        // last open entry finishes the screen instead.
        if (items.isEmpty()) {
            mLlNoData.setVisibility(View.VISIBLE);
        } else {
            mLlNoData.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the adapter's activity reference; its click handlers check for null before
        // calling finish.
        adapter.setActivity(null);

    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
