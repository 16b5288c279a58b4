/*
 * Adapts a string array to list rows, inflating one text row per item and reusing rows through a
 * holder kept as the view tag. A single selected index, set through selectPosition, gives its row
 * a blue background and white text. The item equal to the custom string resource always gets its
 * own framed style, and blank items only get a border background. Positions in the hidden set are
 * collapsed with GONE and dropped from the selection while they are drawn.
 */
package com.solnorix.etc.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.utils.text.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class ConditionAdapter extends BaseAdapter {
    private final Context context;
    private String[] items;
    // 隐藏的index
    private Set<Integer> hiddenPositions;
    // 选中的index，最多一个值
    private Set<Integer> selectedPositions = new HashSet<Integer>();

    /**
     * Keeps the array by reference, so later changes to its elements show on the next redraw; a
     * null array gives an empty list.
     */
    public ConditionAdapter(Context context, int layoutRes, String[] items) {
        this.context = context;
        this.items = items;
    }


    public static class ConditionViewHolder {
        public TextView label;
    }

    /**
     * 传入选中的index，互斥 - 最多只能有一个值
     */
    public void selectPosition(int pos) {
        if (selectedPositions != null) {
            // Clearing first keeps at most one index selected: selecting 3 after 1 leaves only
            // {3}, and notifyDataSetChanged redraws both rows.
            selectedPositions.clear();
            selectedPositions.add(pos);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int i) {
        // Indexes the array directly, so an out-of-range i throws; null comes back only when there
        // is no array.
        return items == null ? null : items[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ConditionViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ConditionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.condition_list_item, viewGroup, false);
            viewHolder.label = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ConditionViewHolder) convertView.getTag();
        }
        // Reads the array directly, so getView must only be called for positions below getCount.
        String item = items[i];
        viewHolder.label.setText(item);

        if (StringUtils.isBlank(item)) {
            // Blank items only change the background; text colour and visibility keep whatever a
            // reused row had.
            convertView.setBackgroundResource(com.solnorix.commons.R.drawable.item_border);
        } else {
            // Visibility is reset because a reused row may have been set GONE for a hidden
            // position.
            convertView.setVisibility(View.VISIBLE);
            //自定义
            if (context.getString(R.string.custom).equals(item)) {
                // The custom item ignores the selection and always uses this framed style with the
                // ac1 colour.
                convertView.setBackgroundResource(com.solnorix.commons.R.drawable.shape_selector_item_allframe_selected);
                viewHolder.label.setTextColor(context.getResources().getColor(com.solnorix.commons.R.color.ac1));
            } else {
                //被选中时出现背景变色效果
                if (null != selectedPositions && selectedPositions.contains(i)) {
                    convertView.setBackgroundResource(R.drawable.bg_shape_round_blue);
                    viewHolder.label.setTextColor(context.getResources().getColor(com.solnorix.mapapi.R.color.white));
                } else {
                    convertView.setBackgroundResource(com.solnorix.commons.R.drawable.list_selector_condition_item);
                    viewHolder.label.setTextColor(context.getResources().getColor(R.color.color_585858));
                }
            }
            //选中按钮被隐藏
            if (hiddenPositions != null && hiddenPositions.contains(i)) {
                // The hidden index leaves the selection while it is drawn, but no
                // notifyDataSetChanged follows, so other rows keep their look until the next
                // redraw.
                if (selectedPositions != null && selectedPositions.contains(i)) {
                    selectedPositions.remove(i);
                }
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }
}
