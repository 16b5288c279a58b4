/*
 * Adapts a plain string array to a list, showing each string in the text view of a small item
 * layout. Item ids equal positions. A null array counts as empty: getCount gives zero and getItem
 * gives an empty string. Rows are recycled through a TextViewHolder kept in the view tag, so the
 * text view is looked up only once per row view.
 */
package com.solnorix.etc.module.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvonix.enterprise.R;

public class StringArrayAdapter extends BaseAdapter {
    private final Context context;
    private final String[] items;

    public StringArrayAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? "" : items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;

        if (convertView == null) {
            holder = new TextViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.list_invoice_month_item_text, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);

            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }

        holder.textView.setText(items[position]);
        // The selector background is set on every call rather than only at inflation, so new and
        // recycled rows end up with the same background.
        convertView.setBackgroundResource(com.solnorix.commons.R.drawable.list_selector);

        return convertView;
    }

    public static class TextViewHolder {
        private TextView textView;
    }
}
