/*
 * Adapter that renders each string as a phone_grid_item cell and reuses recycled views through a
 * ViewHolder kept in the view's tag. Cells at odd positions show a divider and even ones hide it.
 * A blank string keeps the cell's space but hides both its text and its divider.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.List;

public class PhoneGridAdapter extends ListBaseAdapter<String> {
    public PhoneGridAdapter(Context context, List<String> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates the view and looks up its children only for new views; recycled ones fetch the
        // cached holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.phone_grid_item, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.phone_text);
            viewHolder.dividerView = convertView.findViewById(R.id.phone_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final String title = getItem(position);
        // Visibility is set on every branch because a recycled view may carry another position's
        // state, e.g. position 3 shows the divider and position 4 hides it.
        if(position % 2 == 0){
            viewHolder.dividerView.setVisibility(View.GONE);
        }else{
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        if (StringUtils.notBlank(title)) {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(title);
        }else{
            // INVISIBLE rather than GONE keeps the cell its size, and hiding the divider here
            // overrides the odd-position rule above.
            viewHolder.titleView.setVisibility(View.INVISIBLE);
            viewHolder.dividerView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView titleView;
        private View dividerView;
    }
}
