/*
 * Shows a selectable list of ETC invoices, each row with a trimmed order number, amount, time,
 * plate number, an open-invoice state label and a checkbox button. Selection lives in each
 * EtcInvoice's select flag. A checkbox click flips that flag and swaps the yes/no drawable. If
 * setTotalView supplied a TextView, the click also rewrites it as the yuan sign followed by
 * getSelectedTotal. Selected lists and totals count only rows that are selected and whose
 * openTicketStatus is "1". The caller's list is changed in place by addInvoices and clearInvoices,
 * with no refresh.
 */
package com.solnorix.etc.module.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.etc.utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InvoiceRecordInvoiceAdapter extends BaseAdapter {
    private Context context;
    private List<EtcInvoice> invoices;
    /**
     * Optional view for the running total, rewritten on each checkbox click; while it is null,
     * clicks update no total.
     */
    private TextView totalView;

    public InvoiceRecordInvoiceAdapter(Context context, List<EtcInvoice> invoices) {
        this.context = context;
        this.invoices = invoices;
    }

    /**
     * Appends only when both lists are non-null, and does not call notifyDataSetChanged.
     */
    public void addInvoices(List<EtcInvoice> invoices) {
        if (this.invoices != null && invoices != null) {
            this.invoices.addAll(invoices);
        }
    }

    public void setTotalView(TextView totalView) {
        this.totalView = totalView;
    }

    public void clearInvoices() {
        if (this.invoices != null) {
            this.invoices.clear();
        }
    }

    /**
     * A row must be both selected and have status "1". For example, rows (true,"1"), (true,"0")
     * and (false,"1") yield only the first. The list is read without a null check.
     */
    public List<EtcInvoice> getSelectedInvoices() {
        List<EtcInvoice> selectedInvoices = new ArrayList<>();
        for (int i = 0; i < invoices.size(); i++) {
            if (invoices.get(i).select && "1".equals(invoices.get(i).openTicketStatus)) {
                selectedInvoices.add(invoices.get(i));
            }
        }
        return selectedInvoices;
    }

    /**
     * Adds the amount of every row that getSelectedInvoices returns through AppUtils.addAmounts, passing the running float
     * back in as a String, e.g. 0f as "0.0". A row whose addition throws is skipped and the sum so
     * far is kept. A null or empty list gives 0.
     */
    public float getSelectedTotal() {
        float total = 0;
        if (invoices != null && invoices.size() > 0) {
            for (int i = 0; i < invoices.size(); i++) {
                if (invoices.get(i).select && "1".equals(invoices.get(i).openTicketStatus)) {
                    try {
                        total = AppUtils.addAmounts(String.valueOf(total), invoices.get(i).amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return total;
    }

    /**
     * Sets the flag on every row, including rows whose status isn't "1", then refreshes the list.
     * The total view is not touched here. A null or empty list does nothing, not even a refresh.
     */
    public void setAllSelected(boolean isSelected) {
        if (invoices != null && invoices.size() > 0) {
            for (int i = 0; i < invoices.size(); i++) {
                invoices.get(i).select = isSelected;
            }
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return invoices.size();
    }

    @Override
    public Object getItem(int position) {
        return invoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.etc_invoice_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EtcInvoice etcInvoice = invoices.get(position);
        if (etcInvoice != null) {
            // Drops the first 8 characters of the order number, so a 20-character number shows its
            // last 12. StringBuilder.replace clamps the end to the length, so a shorter number, or
            // a null appended as "null", shows as empty.
            StringBuilder orderId = new StringBuilder().append(etcInvoice.orderNo);
            viewHolder.mTvOrderId.setText(orderId.replace(0,8,"").toString());
            viewHolder.mTvAmount.setText(etcInvoice.amount);
            viewHolder.mTvTime.setText(DateFormats.minuteFormat.format(new Date(
                    etcInvoice.time)));
            // The state label is reset on every bind to its text, green colour and INVISIBLE,
            // which keeps its space in the layout. It is shown only for status "1", so a recycled
            // row never keeps another invoice's state.
            viewHolder.mTvState.setText(context.getString(R.string.access_open_invoice));
            viewHolder.mTvState.setTextColor(context.getResources().getColor(R.color.green));
            viewHolder.mTvState.setVisibility(View.INVISIBLE);

            if ("1".equals(etcInvoice.openTicketStatus)) {
                viewHolder.mTvState.setVisibility(View.VISIBLE);
            }

            viewHolder.mTvPlateNumberTip.setVisibility(View.VISIBLE);
            viewHolder.mTvPlateNumber.setVisibility(View.VISIBLE);
            viewHolder.mTvPlateNumber.setText(etcInvoice.vanNumber);

            // The row position goes into the button's tag, so the shared click logic acts on the
            // position this row currently shows.
            viewHolder.mBtnCheckout.setTag(position);

            if (etcInvoice.select) {
                viewHolder.mBtnCheckout.setBackgroundDrawable(context.getResources().getDrawable
                        (R.drawable.yes));
            } else {
                viewHolder.mBtnCheckout.setBackgroundDrawable(context.getResources().getDrawable
                        (R.drawable.no));
            }

            // The click toggles the model flag and swaps the drawable on the button itself,
            // without notifyDataSetChanged. The size check skips positions past a list that has
            // shrunk since binding. Parse or lookup exceptions are caught and printed.
            viewHolder.mBtnCheckout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        if (invoices != null && position < invoices.size()) {
                            if (invoices.get(position).select) {
                                invoices.get(position).select = false;
                                v.setBackgroundDrawable(context.getResources().getDrawable
                                        (R.drawable.no));
                            } else {
                                invoices.get(position).select = true;
                                v.setBackgroundDrawable(context.getResources().getDrawable
                                        (R.drawable.yes));
                            }
                            if (totalView != null) {
                                // The float total is concatenated after the yuan sign, so 15.5f
                                // shows as "¥15.5".
                                totalView.setText("\u00A5" + getSelectedTotal());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the row's views; the checkout control is a Button, not a TextView, and
     * ButterKnife.bind fills every field in the constructor.
     */
    static class ViewHolder {
        @Bind(R.id.tv_order_id)
        TextView mTvOrderId;
        @Bind(R.id.tv_state)
        TextView mTvState;
        @Bind(R.id.tv_amount)
        TextView mTvAmount;
        @Bind(R.id.tv_time)
        TextView mTvTime;
        @Bind(R.id.tv_checkout)
        Button mBtnCheckout;
        @Bind(R.id.tv_plate_number_tip)
        TextView mTvPlateNumberTip;
        @Bind(R.id.tv_plate_number)
        TextView mTvPlateNumber;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
