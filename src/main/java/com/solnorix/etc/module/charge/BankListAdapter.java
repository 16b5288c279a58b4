/*
 * Adapts a list of bank name strings into rows for an AdapterView. It inflates one text row layout
 * per name and reuses recycled rows through a holder kept in the view tag; a null list reports
 * zero rows.
 */
package com.solnorix.etc.module.charge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvonix.enterprise.R;

import java.util.List;

public class BankListAdapter extends BaseAdapter {

    private final Context context;

    private final List<String> bankNames;

    public BankListAdapter(final Context context, final List<String> bankNames) {
        this.context = context;
        this.bankNames = bankNames;
    }

    @Override
    public int getCount() {
        return bankNames == null ? 0 : bankNames.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list an empty string comes back; otherwise the position must lie within the
        // list's bounds.
        return bankNames == null ? "" : bankNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        BankItemHolder holder;

        header:
        {
            // A fresh row is inflated only when no recycled view is offered. Its TextView is
            // cached in the holder and stored as the tag, so later binds read it back without
            // another lookup.
            if (convertView == null) {
                holder = new BankItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_bank_item_text, parent, false);
                holder.label = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (BankItemHolder) convertView.getTag();
            }
        }

        holder.label.setText(bankNames.get(position));
        // The selector background is set on every bind, so new and recycled rows look the same.
        convertView.setBackgroundResource(com.solnorix.commons.R.drawable.list_selector);
        return convertView;
    }

    /**
     * 银行列表项.
     */
    public static class BankItemHolder {
        private TextView label;
    }
}
