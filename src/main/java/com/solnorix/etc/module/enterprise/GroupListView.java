/*
 * A vertical layout that inflates a header with create-group and add-vehicle buttons plus a
 * ListView of groups. It exposes setters that pass data and listeners through to that list's
 * adapter. Clicks on both header buttons go to the one listener set by setClickListener, which can
 * tell them apart by the clicked view. onMeasure lets the layout take whatever height its content
 * needs.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupListView extends LinearLayout {

    private final Context context;
    private MyVehicleGroupAdapter adapter;
    private View.OnClickListener clickListener;

    public GroupListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the height grow to fit all content
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size that fits; with AT_MOST the children, the ListView included, are measured against
        // that size rather than the parent's height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void initView() {
        removeAllViews();
        // 初始化ListView
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated with no root, so the header's own root layout params are dropped; the params
        // built above give it match-parent width and wrap-content height when it is added.
        View groupsView = layoutInflater.inflate(R.layout.my_vehicles_header,null);

        if (groupsView != null) {
            TextView createGroupView = (TextView) groupsView.findViewById(R.id.tv_create_group);
            TextView addVehicleView = (TextView) groupsView.findViewById(R.id.tv_add_vehicle);
            ListView groupListView = (ListView) groupsView.findViewById(R.id.lv_group_list);
            addView(groupsView, params);
            // The adapter starts with an empty list and is created only if inflation succeeded;
            // setGroups and the two listener setters call straight into it.
            adapter = new MyVehicleGroupAdapter(context, new ArrayList<GroupInfo>());
            groupListView.setAdapter(adapter);
            addVehicleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so setClickListener may be called
                    // after construction; with none set, clicks do nothing.
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
            createGroupView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
            onInitFinished();
        }
    }

    public void setGroups(List<GroupInfo> groups) {
        adapter.setGroups(groups);
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setModifyGroupNameListener(OnClickListener clickListener) {
        adapter.setClickListener(clickListener);
    }

    public void setDelGroupNameListener(OnLongClickListener clickListener) {
        adapter.setLongClickListener(clickListener);
    }

    private void onInitFinished() {

    }
}
