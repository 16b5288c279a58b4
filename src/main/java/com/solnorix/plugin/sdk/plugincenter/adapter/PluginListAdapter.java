/*
 * Adapts a list of PluginUpdateState entries for a ListView, one plugin per row. getView inflates
 * or reuses a row and hands its entry to a ViewHolder, whose bind picks one of four row layouts
 * from status, localVersion, updateInfo and request. A click on the row's button reads the entry
 * back from the item view's tag and routes it, using the same version comparisons, to
 * onInstallRequest, onUpgrade or onCheckUpdate. These hooks do nothing here; PluginCenterActivity
 * overrides them.
 */
package com.solnorix.plugin.sdk.plugincenter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnorix.plugin.sdk.Resources2;
import com.solnorix.plugin.sdk.Resources2.Colors;
import com.solnorix.plugin.sdk.Resources2.Ids;
import com.solnorix.plugin.sdk.Resources2.Strings;
import com.solnorix.plugin.sdk.model.PluginError;
import com.solnorix.plugin.sdk.model.PluginInfo;
import com.solnorix.plugin.sdk.plugincenter.PluginUpdateState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PluginListAdapter extends BaseAdapter {
    /**
     * The adapter's own copy of the rows. setItems replaces its content, so later changes to the
     * caller's list don't reach the adapter.
     */
    private final List<PluginUpdateState> items = new ArrayList<>();

    /**
     * A null argument just empties the list. Nothing is notified here, so callers follow with
     * notifyDataSetChanged, as PluginCenterActivity does.
     */
    public void setItems(List<PluginUpdateState> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when setItems
        // replaces the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when the ListView has no recycled row to offer; attachToRoot is false
            // because the ListView adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(Resources2.Layouts.plugin_item, parent, false);
        }

        ViewHolder viewHolder;
        Object tag = convertView.getTag();
        if (tag instanceof ViewHolder) {
            viewHolder = (ViewHolder) tag;
        } else {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // Every call rebinds, since a recycled row may still show another plugin's data.
        viewHolder.bind(items.get(position));
        return convertView;
    }

    protected void onCheckUpdate(PluginInfo bean) {

    }

    protected void onUpgrade(PluginInfo bean) {

    }

    protected void onInstallRequest(PluginError error) {

    }

    private class ViewHolder {

        public TextView currentVersionView;
        public TextView titleView;
        public TextView newVersionView;
        public TextView statusView;
        public TextView operateButton;
        public View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;

            titleView = (TextView) itemView.findViewById(Ids.title);
            currentVersionView = (TextView) itemView.findViewById(Ids.current_version);
            newVersionView = (TextView) itemView.findViewById(Ids.new_version);
            statusView = (TextView) itemView.findViewById(Ids.status);
            operateButton = (TextView) itemView.findViewById(Ids.operate_btn);
            // The listener is set once per holder and looks up the entry at click time, so a
            // recycled row acts on the entry it was last bound to.
            operateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = ViewHolder.this.itemView.getTag();
                    if (tag != null) {
                        PluginUpdateState state = (PluginUpdateState) tag;
                        // Checks run in the same order as in bind. With request 10 and local 12,
                        // the install hook fires. With request 10, local null and update 11,
                        // onUpgrade fires. Otherwise a fresh check is requested.
                        if (state.localVersion != null && state.localVersion.versionCode > state.request.versionCode) {
                            onInstallRequest(state.localVersion);
                        } else {
                            if (state.updateInfo == null || state.updateInfo.versionCode <= state.request.versionCode) {
                                onCheckUpdate(state.request);
                            } else {
                                onUpgrade(state.request);
                            }
                        }
                    }
                }
            });
        }

        public void bind(PluginUpdateState bean) {
            // This tag is what the button's click listener reads to find the row's entry.
            itemView.setTag(bean);
            titleView.setText(getTitle(bean));

            Resources resources = titleView.getResources();
            currentVersionView.setText(getVersionText(titleView.getContext(), bean));
            // Resets everything the branches below may change, so nothing carries over from the
            // entry this row showed before.
            newVersionView.setText(null);
            operateButton.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);


            // PluginCenterActivity sets status 4 while installing; the row then shows only the
            // installing text and no button.
            if (bean.status == 4) {
                newVersionView.setText(resources.getString(Strings.f_plugin_found_new_version, bean.localVersion.versionName));
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(Strings.installing_upgrade);
                operateButton.setVisibility(View.GONE);
            } else if (bean.localVersion != null && bean.localVersion.versionCode > bean.request.versionCode) {
                newVersionView.setText(resources.getString(Strings.f_plugin_found_new_version, bean.localVersion.versionName));
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setBackgroundColor(resources.getColor(Colors.install_plugin_upgrade_btn_bg));
                operateButton.setText(Strings.install_upgrade);
            } else if (bean.updateInfo != null && bean.updateInfo.versionCode > bean.request.versionCode) {
                newVersionView.setText(resources.getString(Strings.f_plugin_found_new_version, bean.updateInfo.versionName));
                // Only status 1, set by the download start and progress callbacks, shows progress.
                // Any other status, including a failed download, offers the download button again.
                if (bean.status > 0
                        && bean.status < 2) {
                    statusView.setVisibility(View.VISIBLE);
                    // The value is printed with one decimal after the resource text, followed by a
                    // literal percent sign, so a progress of 42.46 ends in 42.5%.
                    statusView.setText(String.format(Locale.ENGLISH, "%s%s%%", resources.getString(Strings.plugin_downloading_upgrade), String.format(Locale.ENGLISH, "%.1f", bean.progress)));
                } else {
                    operateButton.setVisibility(View.VISIBLE);
                    operateButton.setBackgroundColor(resources.getColor(Colors.download_plugin_upgrade_btn_bg));
                    operateButton.setText(Strings.download_upgrade);
                }
            } else {
                // Reached when no newer local version and no newer update is known, including
                // while updateInfo is still null before the first check returns.
                newVersionView.setText(Strings.plugin_latest_version);
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setBackgroundColor(resources.getColor(Colors.check_plugin_upgrade_btn_bg));
                operateButton.setText(Strings.check_upgrade);
            }
        }
    }

    private String getTitle(PluginUpdateState bean) {
        // The title prefers the entry's message, then the phantom package's label if that package
        // exists and the label is non-empty, then the bare package name.
        return !TextUtils.isEmpty(bean.message) ? bean.message : (bean.request.phantomPackage != null && !TextUtils.isEmpty(bean.request.phantomPackage.label)) ? bean.request.phantomPackage.label : bean.request.packageName;
    }

    private String getVersionText(Context context, PluginUpdateState bean) {
        // When the request has no phantom package, the version code shown is -1.
        int versionCode = bean.request.phantomPackage != null ? bean.request.phantomPackage.getVersionCode() : -1;
        return context.getString(Strings.plugin_plugin_version_f, bean.request.versionName, versionCode);
    }
}
