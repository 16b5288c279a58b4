/*
 * Lists vehicle groups, one row per GroupInfo. setGroups swaps in new content and redraws, and
 * getView fills a row and wires its tap targets. A tap on the row container opens
 * MyGroupVehicleListActivity for the group stored in the container's tag. Long presses on the
 * container and taps on the name are forwarded to listeners the owner sets. Both of those views
 * carry the same GroupInfo as their tag.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.GroupInfo;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.ArrayList;
import java.util.List;

class MyVehicleGroupAdapter extends ListBaseAdapter<GroupInfo> {
  private View.OnClickListener clickListener;
  private View.OnLongClickListener longClickListener;

  MyVehicleGroupAdapter(Context context, List<GroupInfo> groups) {
    super(context, groups);
  }

  void setClickListener(View.OnClickListener listener) {
    this.clickListener = listener;
  }

  void setLongClickListener(View.OnLongClickListener longClickListener) {
    this.longClickListener = longClickListener;
  }

  /**
   * A null list is ignored and leaves the current items untouched. Otherwise an existing list is
   * cleared and refilled in place instead of being replaced, and notifyDataSetChanged then
   * redraws.
   */
  void setGroups(List<GroupInfo> pageList) {
    if (pageList != null) {
      if (null == items) {
        items = new ArrayList<>();
      }
      items.clear();
      items.addAll(pageList);
      this.notifyDataSetChanged();
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(context)
          .inflate(R.layout.list_item_my_vehicle_group, parent, false);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // A position past the end of the list skips the filling step, so the row is returned with the
    // text and tags it already had.
    if (position < items.size()) {
      GroupInfo group = items.get(position);
      holder.mTvGroupName.setText(group.groupName);
      // The group travels on the view's tag, and the click handler reads it back at click time
      // instead of using a captured variable.
      holder.mRlGroupInfo.setTag(group);
      holder.mRlGroupInfo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          GroupInfo group = (GroupInfo) view.getTag();
          if (group != null) {
            Intent i = new Intent(context, MyGroupVehicleListActivity.class);
            i.putExtra("group_id", group.groupId);
            i.putExtra("group_name", group.groupName);
            context.startActivity(i);
          }
        }
      });
      // Returns true even when no listener is set. The long press is therefore always consumed and
      // never also triggers the container's click.
      holder.mRlGroupInfo.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          if (longClickListener != null) {
            longClickListener.onLongClick(v);
          }
          return true;
        }
      });
      // Gives the name view the same GroupInfo tag, so the owner's click listener can read it
      // through v.getTag().
      holder.mTvGroupName.setTag(group);
      holder.mTvGroupName.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (null != clickListener) {
            clickListener.onClick(v);
          }
        }
      });
    }
    return convertView;
  }

  static class ViewHolder {
    @Bind(R.id.tv_group_name)
    TextView mTvGroupName;
    @Bind(R.id.rl_group_info)
    RelativeLayout mRlGroupInfo;

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

}
