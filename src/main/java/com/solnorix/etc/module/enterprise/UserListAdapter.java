/*
 * Renders each UserInfo as a list row showing the login name, phone, registration time, last-login
 * time and an enabled or disabled control. Row views are recycled, and each one carries a
 * ViewHolder as its tag. The edit button starts UserEditActivity through the held activity with
 * request code 100, so UserListActivity reloads when that screen returns. The control button only
 * shows a tip.
 */
package com.solnorix.etc.module.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.UserInfo;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class UserListAdapter extends ListBaseAdapter<UserInfo> {
    /**
     * Used to start the edit screen for a result and to read one string. Inflation and the other
     * resources go through the context passed to the superclass.
     */
    private final Activity activity;

    public UserListAdapter(Context context, ArrayList<UserInfo> data, Activity activity) {
        super(context, data);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and bound only when no recycled view is offered. Later calls reuse the
        // holder from the tag without looking the views up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_user_info, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listeners below capture this row's item and are replaced on every call, so a
        // recycled row always opens its current user.
        final UserInfo info = items.get(position);
        viewHolder.mTvLoginName.setText(info.username);
        viewHolder.mTvPhone.setText(info.mobile);
        viewHolder.mTvCreateTime.setText(formatTime(info.registerTime));
        // A last-login time of 0 means the user has never logged in. registerTime gets no such
        // check.
        if (info.lastLoginTime == 0) {
            viewHolder.mTvLoginTime.setText(activity.getString(R.string.user_manager_not_login));
        } else {
            viewHolder.mTvLoginTime.setText(formatTime(info.lastLoginTime));
        }
        Drawable drawable;
        // Only enabled == 1 counts as open. Any other value is shown as closed.
        if (info.enabled == 1) {
            viewHolder.mTvControl.setText(context.getString(R.string.user_manager_user_open));
            drawable = context.getResources().getDrawable(R.drawable.icon_user_open);
        } else {
            viewHolder.mTvControl.setText(context.getString(R.string.user_manager_user_close));
            drawable = context.getResources().getDrawable(R.drawable.icon_user_close);
        }
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size. Without this the icon would not get that size.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        viewHolder.mTvControl.setCompoundDrawables(drawable, null, null, null);
        viewHolder.mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserEditActivity.class);
                intent.putExtra("userId", info.userId);
                intent.putExtra("name", info.username);
                intent.putExtra("phone", info.mobile);
                activity.startActivityForResult(intent, 100);
            }
        });
        viewHolder.mTvControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Toast.makeText(context, context.getString(R.string.close_account_tip), Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }

    /**
     * Formats milliseconds since the epoch in the device's default locale and time zone, with a
     * new formatter on each call. For example, 1000 gives 1970-01-01 00:00:01 when the zone is
     * UTC.
     */
    private String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(new Date(time));
    }

    /**
     * Holds the row's six text views. Its constructor binds them through the generated ViewBinder.
     */
    static class ViewHolder {
        @Bind(R.id.tv_login_name)
        TextView mTvLoginName;
        @Bind(R.id.tv_phone)
        TextView mTvPhone;
        @Bind(R.id.tv_create_time)
        TextView mTvCreateTime;
        @Bind(R.id.tv_login_time)
        TextView mTvLoginTime;
        @Bind(R.id.tv_edit)
        TextView mTvEdit;
        @Bind(R.id.tv_control)
        TextView mTvControl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
