/*
 * Adapter that shows each group's name in a single text row of item_department, backed by the
 * items list inherited from ListBaseAdapter.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.GroupInfo;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.ArrayList;
import java.util.List;

class MySelectGroupAdapter extends ListBaseAdapter<GroupInfo> {

    MySelectGroupAdapter(Context context, List<GroupInfo> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row and its ViewHolder are inflated only when no recycled view is given; recycled rows
        // reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_department, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupInfo group = items.get(position);
        holder.mTvValue.setText(group.groupName);
        return convertView;
    }

    /**
     * Returns null for a position at or past the end of the list instead of throwing.
     */
    GroupInfo getGroup(int position) {
        GroupInfo group = null;
        if (position < items.size()) {
            group = items.get(position);
        }
        return group;
    }

    /**
     * An empty list is ignored and the current rows stay; otherwise the contents are replaced,
     * creating the list first if needed, and the view is redrawn.
     */
    void setGroups(List<GroupInfo> newGroups) {
        if (!newGroups.isEmpty()) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.clear();
            items.addAll(newGroups);
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        @Bind(R.id.tv_text)
        TextView mTvValue;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
