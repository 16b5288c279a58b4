/*
 * Adapter that shows an array of plate-number strings, one TextView cell each, and reuses inflated
 * cells through a ViewHolder kept in each view's tag. When showBackspace is set, the last cell is
 * drawn as a backspace key. Otherwise empty strings get a plain white background and non-empty
 * ones the item background. setPlateNumbers swaps the array and asks the attached view to refresh.
 */
package com.solnorix.login.plate;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnorix.commons.R;
import com.solnorix.utils.text.StringUtils;

public class PlateNumberAdapter2 extends BaseAdapter {
    private String[] plateNumbers;
    private final Context context;
    private final boolean showBackspace;

    public PlateNumberAdapter2(final Context context, final String[] plateNumbers, boolean showBackspace) {
        this.context = context;
        this.plateNumbers = plateNumbers;
        this.showBackspace = showBackspace;
    }

    public void setPlateNumbers(final String[] plateNumbers) {
        this.plateNumbers = plateNumbers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array gives zero cells, so getView is never asked for a position then.
        return plateNumbers == null ? 0 : plateNumbers.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns "" only for a null array; a position outside a non-null array throws.
        return plateNumbers == null ? "" : plateNumbers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_plate_number_item, parent, false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(viewHolder);
        } else {
            // Recycled views from this adapter always carry the holder set when they were
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String plateNumber = plateNumbers[position];
        // Every branch sets a background, because a recycled cell would otherwise keep the
        // previous cell's look; with 10 items and showBackspace, position 9 gets the backspace
        // drawable but still receives its text below.
        if (showBackspace && position == plateNumbers.length - 1) {
            convertView.setBackgroundResource(R.drawable.btn_backspace);
        } else {
            if (StringUtils.isEmpty(plateNumber)) {
                convertView.setBackgroundColor(Color.WHITE);
            } else {
                convertView.setBackgroundResource(R.drawable.choose_plate_number_item_bg);
            }
        }
        viewHolder.textView.setText(plateNumber);
        return convertView;
    }

    public static class ViewHolder {
        public TextView textView;
    }
}
