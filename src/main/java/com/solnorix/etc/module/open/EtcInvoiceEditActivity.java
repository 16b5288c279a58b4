/*
 * Shows the invoice items gathered in InvoiceCache, lets the user change an item's plate number
 * and keeps a running total. initViews copies the cached items into an adapter whose listener
 * reports plate edits and data changes, and the total is recomputed from the adapter on each
 * change. The open button passes the total, a card-type count and replace_pay to
 * EtcInvoiceAddressActivity and then finishes. The add button instead returns result code 25 to
 * the caller.
 */
package com.solnorix.etc.module.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.InvoiceCache;
import com.solnorix.etc.model.entities.OpenInvoiceItem;
import com.solnorix.etc.module.common.BaseActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.login.ChoosePlateNumberActivity;
import com.solnorix.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

public class EtcInvoiceEditActivity extends BaseActivity {


    InvoiceRecordNewAdapter adapter;
    @Bind(R.id.lv_order)
    SwipeMenuListView mLvInvoiceOrder;
    @Bind(R.id.ll_open)
    LinearLayout mLlOpen;
    @Bind(R.id.ll_add)
    LinearLayout mLlAdd;
    @Bind(R.id.tv_total_amount)
    TextView mTvTotalAmount;

    private boolean replacePay = false;
    /**
     * The item whose plate is being changed; it is set in onModify and read when the plate picker
     * returns.
     */
    OpenInvoiceItem selectedItem;

    @Override
    protected int getTitleResId() {
        return R.string.invoice_info_title;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_info;
    }

    private void updateTotalAmount(float totalAmount) {

        if (mTvTotalAmount != null) {

            // The float total is converted to fen by rounding to the nearest fen.
            // For example, 12.345 gives 1235.
            String amount = AppUtils.formatFenToYuan(Math.round(totalAmount * 100));
            amount = String.format(getString(R.string.open_invoice_amount), amount);
            mTvTotalAmount.setText(amount);
        }
    }


    @Override
    protected void initViews() {
        // Binds the fields here, before mLlAdd and mLvInvoiceOrder are used below.
        ButterKnife.bind(this);

        super.initViews();

        setResult(Activity.RESULT_CANCELED);
        replacePay = this.getIntent().getBooleanExtra("replace_pay", false);
        // In replace-pay mode the add button is hidden, leaving only the open action.
        if (replacePay) {
            mLlAdd.setVisibility(View.GONE);
        }

        ArrayList<OpenInvoiceItem> items = new ArrayList<>();
        // A new list holding the same item objects as InvoiceCache.openItems. Changes to this
        // list's membership do not reach the cache list, but edits to an item object are shared
        // with it.
        items.addAll(InvoiceCache.openItems);

        adapter = new InvoiceRecordNewAdapter(getBaseContext(), items);
        adapter.setActivity(this);
        adapter.setListener(new InvoiceRecordNewAdapter.RecordChangeListener() {
            @Override
            public void onModify(OpenInvoiceItem item) {
                selectedItem = item;
                choosePlateNumber(item.printVum);
            }

            @Override
            public void onDataChanged() {
                if (adapter != null) {
                    updateTotalAmount(adapter.computeTotalAmount());
                }
            }
        });
        mLvInvoiceOrder.setAdapter(adapter);

        mLvInvoiceOrder.setFootTextViewVisibility(View.GONE);
        mLvInvoiceOrder.setRefreshFooterEnable(false);

        if (adapter != null) {
            updateTotalAmount(adapter.computeTotalAmount());
        }
    }


    @Override
    protected void initData() {
        super.initData();

        mLlOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, EtcInvoiceAddressActivity.class);
                if (adapter != null) {

                    // The total is sent already formatted; EtcInvoiceAddressActivity parses it to
                    // cap the sheet count.
                    intent.putExtra("amount", AppUtils.formatAmount(adapter.computeTotalAmount()));
                }
                intent.putExtra("card_type_num", InvoiceCache.countDistinctPrefixes());
                intent.putExtra("replace_pay", replacePay);
                startActivity(intent);
                // This screen finishes, so EtcInvoiceAddressActivity recreates it when the user
                // goes back.
                finish();
            }
        });

        mLlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Returns custom result code 25 in place of the cancelled default set in
                // initViews.
                setResult(25);

                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {

        finish();
    }


    private void choosePlateNumber(String plateNumber) {
        Intent intent = new Intent(this, ChoosePlateNumberActivity.class);
        intent.putExtra("plate_number_extra", plateNumber);
        startActivityForResult(intent, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1 from choosePlateNumber is handled. The new plate replaces
        // selectedItem.printVum, and the list is redrawn.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {

            String plateNumber = data.getStringExtra("plate_number_extra");
            if (selectedItem != null) {
                selectedItem.printVum = plateNumber;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
