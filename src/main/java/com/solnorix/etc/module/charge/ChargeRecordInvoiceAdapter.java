/*
 * Backs a list of invoices that the user can select for checkout, and keeps a running total of the
 * selected amounts. The caller's list is kept by reference, and every method reads or changes it
 * in place. getView recycles rows through a ViewHolder. Each row's checkout button flips that
 * invoice's select flag, swaps its yes/no background and rewrites the optional totalView from
 * getSelectedTotal. selectAll and getSelectedInvoices work on the same select flags, so selection
 * survives scrolling and row reuse.
 */
package com.solnorix.etc.module.charge;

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
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.etc.utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChargeRecordInvoiceAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Shared with the caller and never copied, so outside changes show up on the next redraw.
     */
    private final List<EtcInvoice> invoices;
    private boolean showPlateNumber = false;
    /**
     * Optional; while it is null, checkbox clicks update the selection but show no total.
     */
    private TextView totalView;

    public ChargeRecordInvoiceAdapter(final Context context, final List<EtcInvoice> items) {
        this.context = context;
        this.invoices = items;
    }

    public void setShowPlateNumber(boolean showPlateNumber) {
        this.showPlateNumber = showPlateNumber;
    }

    /**
     * Appends without calling notifyDataSetChanged, so the caller must refresh the list
     * afterwards.
     */
    public void addInvoices(List<EtcInvoice> dataList) {
        if (invoices != null && dataList != null) {
            invoices.addAll(dataList);
        }
    }

    public void setTotalView(final TextView totalView) {
        this.totalView = totalView;
    }

    public void clearInvoices() {
        if (invoices != null) {
            invoices.clear();
        }
    }

    /**
     * Collects the selected invoices in list order; the result is a new list, but it holds the
     * same invoice objects.
     */
    public List<EtcInvoice> getSelectedInvoices() {
        List<EtcInvoice> list = new ArrayList<>();
        for (int i = 0; i < invoices.size(); i++) {
            if (invoices.get(i).select) {
                list.add(invoices.get(i));
            }
        }
        return list;
    }

    public int getInvoiceCount() {
        return invoices != null ? invoices.size() : 0;
    }

    /**
     * Does nothing on a null or empty list; otherwise it sets every flag and then redraws once.
     */
    public void selectAll(boolean state) {
        if (invoices != null && !invoices.isEmpty()) {
            for (int i = 0; i < invoices.size(); i++) {
                invoices.get(i).select = state;
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Folds each selected amount into the running result through AppUtils.addAmounts, passing the
     * running result as a string. If one call throws, the stack trace is printed and that invoice
     * adds nothing. With nothing selected, the result is 0.
     */
    public float getSelectedTotal() {
        float result = 0;
        if (invoices != null && !invoices.isEmpty()) {
            for (int i = 0; i < invoices.size(); i++) {
                if (invoices.get(i).select) {
                    try {
                        result = AppUtils.addAmounts(String.valueOf(result), invoices.get(i).amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.etc_invoice_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EtcInvoice invoice = invoices.get(position);
        if (invoice != null) {
            // the first 8 characters of the order number are not shown
            StringBuilder orderNO = new StringBuilder();
            orderNO.append(invoice.orderNo);
            // Drops the first 8 characters, so "ABCDEFGH1234" shows as "1234".
            // StringBuilder.replace clamps the end to the length, so a shorter number, or the text
            // "null" from a null orderNo, shows as empty.
            String viewOrderNo = orderNO.replace(0, 8, "").toString();
            viewHolder.mTvOrderId.setText(viewOrderNo);

            viewHolder.mTvAmount.setText(invoice.amount);
            viewHolder.mTvTime.setText(DateFormats.minuteFormat.format(new Date(invoice.time)));
            viewHolder.mTvState.setText(ChargeRecord.OrderState.Charged.getDisplayText());
            viewHolder.mTvState.setTextColor(context.getResources().getColor(R.color.green));

            // The state text is filled in and coloured but hidden, and INVISIBLE still keeps its
            // space in the row.
            viewHolder.mTvState.setVisibility(View.INVISIBLE);

            // The plate fields must be set in both branches, because a recycled row may come from
            // either mode.
            if (showPlateNumber) {
                viewHolder.mTvPlateNumberTip.setVisibility(View.VISIBLE);
                viewHolder.mTvPlateNumber.setVisibility(View.VISIBLE);
                viewHolder.mTvPlateNumber.setText(invoice.vanNumber);
            } else {
                viewHolder.mTvPlateNumberTip.setVisibility(View.GONE);
                viewHolder.mTvPlateNumber.setVisibility(View.GONE);
            }
            // The position is stored on the button, and the listener reads it back from the tag.
            // The size check guards against the list having shrunk since this row was drawn.
            viewHolder.mBtnCheckout.setTag(position);
            if (invoice.select) {
                viewHolder.mBtnCheckout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yes));
            } else {
                viewHolder.mBtnCheckout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.no));
            }
            viewHolder.mBtnCheckout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int tag = Integer.parseInt(v.getTag().toString());
                        if (invoices != null && tag < invoices.size()) {
                            // Toggles the flag and this button's background directly, without
                            // redrawing the whole list. The total is then recomputed over all
                            // selected invoices.
                            if (invoices.get(tag).select) {
                                invoices.get(tag).select = false;
                                v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.no));
                            } else {
                                invoices.get(tag).select = true;
                                v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yes));
                            }
                            if (totalView != null) {
                                totalView.setText("\u00a5" + getSelectedTotal());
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
     * Its fields are filled by ChargeRecordInvoiceAdapter$ViewHolder$$ViewBinder when
     * ButterKnife.bind runs in the constructor.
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
