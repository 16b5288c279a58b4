/*
 * Binds F0018Container records to list_item_consume_record rows and labels them as consumption or
 * charge entries, depending on the type string given at construction. getView divides the amount
 * by 100 to show two decimals. It rewrites the compact date and time strings into a separated
 * form, using two StringBuffers that the adapter keeps and reuses for every row.
 */
package com.solnorix.etc.module.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.utils.F0018Container;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 消费记录列表适配器
 *
 */
public class ConsumeRecordAdapter extends ListBaseAdapter<F0018Container> {

    private final Context adapterContext;
    /**
     * Only "ConsumeRecord" and "ChargeRecord" change the labels. Any other value leaves the label
     * text that the layout supplies.
     */
    private final String type;
    /**
     * Reused on every getView call instead of allocating per row, so both buffers are emptied
     * before each use.
     */
    private final StringBuffer dateBuffer;
    private final StringBuffer timeBuffer;

    public ConsumeRecordAdapter(Context context, List<F0018Container> items, String type) {
        super(context, items);
        this.adapterContext = context;
        this.type = type;
        this.dateBuffer = new StringBuffer();
        this.timeBuffer = new StringBuffer();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View bindView;
        ConsumeViewHolder vh;
        if (convertView == null) {
            bindView = LayoutInflater.from(adapterContext)
                    .inflate(R.layout.list_item_consume_record, parent, false);
            vh = new ConsumeViewHolder();
            vh.amountView = (TextView) bindView.findViewById(R.id.tv_consume_amount);
            vh.timeView = (TextView) bindView.findViewById(R.id.tv_consume_time);
            vh.deviceView = (TextView) bindView.findViewById(R.id.tv_device_number);
            vh.amountTipView = (TextView) bindView.findViewById(R.id.tv_consume_amount_tip);
            vh.timeTipView = (TextView) bindView.findViewById(R.id.tv_consume_time_tip);
            bindView.setTag(vh);
        } else {
            bindView = convertView;
            vh = (ConsumeViewHolder) bindView.getTag();
        }

        // Labels are set on every bind, since recycled rows come back with whatever an earlier
        // bind left.
        if (type.equals("ConsumeRecord")) {
            vh.amountTipView.setText(adapterContext.getString(R.string.consume_amount));
            vh.timeTipView.setText(adapterContext.getString(R.string.consume_time));
        } else if (type.equals("ChargeRecord")) {
            vh.amountTipView.setText(adapterContext.getString(R.string.charge_amount_tip));
            vh.timeTipView.setText(adapterContext.getString(R.string.charge_time));
        }

        // Reads the item list inherited from ListBaseAdapter.
        F0018Container item = items.get(position);
        DecimalFormat df = new DecimalFormat("#0.00");
        // The stored amount is divided by 100 and formatted with two decimals and at least one
        // integer digit: 1234 becomes 12.34 and 5 becomes 0.05, shown after a yuan sign.
        vh.amountView.setText("￥" + df.format(item.getAmount() / 100.0f));

        String date = item.getTransactionDate();
        String time = item.getTransactionTime();
        if (dateBuffer.length() > 0) {
            dateBuffer.delete(0, dateBuffer.length());
        }
        if (timeBuffer.length() > 0) {
            timeBuffer.delete(0, timeBuffer.length());
        }
        dateBuffer.append(date);
        timeBuffer.append(time);
        // The later position is inserted first so the earlier index still points into the original
        // text: yyyyMMdd becomes yyyyMM-dd, then yyyy-MM-dd, and HHmmss becomes HHmm:ss, then
        // HH:mm:ss. The date needs at least six characters and the time at least four, or insert
        // throws.
        dateBuffer.insert(6, "-");
        dateBuffer.insert(4, "-");
        timeBuffer.insert(4, ":");
        timeBuffer.insert(2, ":");
        // The combined text ends up in dateBuffer, with the date and time separated by two spaces.
        dateBuffer.append("  ").append(timeBuffer);
        vh.timeView.setText(dateBuffer);

        vh.deviceView.setText(item.getTerminalNumber());

        return bindView;
    }

    /**
     * Caches the five TextViews of one row so recycled rows skip findViewById.
     */
    static class ConsumeViewHolder {
        TextView amountView;
        TextView timeView;
        TextView deviceView;
        TextView amountTipView;
        TextView timeTipView;
    }

}
