/*
 * Binds cargo messages to list rows: departure and destination names, a summary, the contact,
 * times, send count, and an avatar loaded from the message's attachment URL or a one-letter text
 * fallback. getView inflates or reuses a row and its ViewHolder, sets click handlers for the phone
 * icon and the row body, and then calls bindView. bindView finishes with updateItemStyle, which
 * greys rows whose ids appear in FreightScanHistory.timestamps. The phone icon runs
 * ConsignorPhonesTask, shows the returned numbers in a dialog and opens the dialer for the chosen
 * one. setActivity must be called before rows are clicked or styled, because those paths use the
 * activity.
 */
package com.solnorix.etc.module.cargo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvonix.enterprise.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.common.dialog.OnItemClickListener;
import com.solnorix.etc.http.task.ConsignorPhonesTask;
import com.solnorix.etc.model.entities.MS2Message;
import com.solnorix.etc.utils.TimeFormatter;
import com.solnorix.etc.widget.FreightScanHistory;
import com.solnorix.httptask.task.TaskParams;
import com.solnorix.httptask.task.TaskResult;
import com.solnorix.imageloader.WuliuImageLoader;
import com.solnorix.region.RegionManager;
import com.solnorix.utils.text.StringUtils;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 货源列表适配器
 */
public class CargoMessageAdapter extends ListBaseAdapter<MS2Message> {
    /**
     * Used to start the detail screen, run the phone task, build the dialog and read colors; it is
     * null until setActivity is called.
     */
    private Activity activity;

    /**
     * Caches one row's views in the row's tag so that a reused row skips findViewById; position
     * records the row last bound.
     */
    static class ViewHolder {
        public TextView depCity;
        public TextView desCity;
        public TextView content;
        public TextView contactName;
        public ImageView phoneIcon;
        public TextView createTime;
        public TextView registerTime;
        public TextView sendCount;
        public View contentLayout;
        public TextView textImage;
        public ImageView picImage;
        public ImageView authTag;
        public ImageView directionArrow;

        public Integer position;
    }

    public CargoMessageAdapter(Context context, ArrayList<MS2Message> items) {
        super(context, items);
        // Reloads the viewed-message history that updateItemStyle reads.
        FreightScanHistory.reload();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets the click listeners again on every call, because a reused row would otherwise still
     * point at the message it showed before.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_cargo_message, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.picImage = (ImageView) convertView.findViewById(R.id.freight_pic_img);
            viewHolder.depCity = (TextView) convertView.findViewById(R.id.depCity);
            viewHolder.desCity = (TextView) convertView.findViewById(R.id.desCity);
            viewHolder.contactName = (TextView) convertView.findViewById(R.id.freight_msg_contact_name);
            viewHolder.content = (TextView) convertView.findViewById(R.id.freight_msg_content);
            viewHolder.phoneIcon = (ImageView) convertView.findViewById(R.id.freight_phone);
            viewHolder.createTime = (TextView) convertView.findViewById(R.id.freight_msg_create_time);
            viewHolder.registerTime = (TextView) convertView.findViewById(R.id.tv_register_time);
            viewHolder.sendCount = (TextView) convertView.findViewById(R.id.freight_msg_send_count);
            viewHolder.contentLayout = convertView.findViewById(R.id.freight_content_layout);
            viewHolder.textImage = (TextView) convertView.findViewById(R.id.freight_text_img);
            viewHolder.authTag = (ImageView) convertView.findViewById(R.id.freight_auth_tag);
            viewHolder.directionArrow = (ImageView) convertView.findViewById(R.id.direction_short_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MS2Message message = items.get(position);

        viewHolder.phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPhoneNumbers(message);
            }
        });
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(activity, CargoDetailActivity.class);
                intent.putExtra("msgId", message.id);
                activity.startActivity(intent);
            }
        });

        bindView(position, viewHolder);
        return convertView;
    }

    private void bindView(int position, final ViewHolder viewHolder) {

        MS2Message message = items.get(position);

        viewHolder.position = position;
        long fromId = message.fromId;
        String toIds = message.toIds;

        //出发地
        String from = joinNames(RegionManager.getAddressParts(fromId));
        // joinNames keeps at most the first two region name parts; a blank result hides the
        // departure view.
        if (StringUtils.notBlank(from)) {
            viewHolder.depCity.setVisibility(View.VISIBLE);
            viewHolder.depCity.setText(from);
        } else {
            viewHolder.depCity.setVisibility(View.GONE);
        }

        //目的地
        String to = "";
        // A numeric toIds is treated as one region id and shown like the departure. Any other
        // value is passed whole to getNamesFromIds, and the view is then always shown.
        if (StringUtils.isNumeric(toIds)) {
            to = joinNames(RegionManager.getAddressParts(Long.valueOf(toIds)));
            if (StringUtils.notBlank(to)) {
                viewHolder.desCity.setVisibility(View.VISIBLE);
                viewHolder.desCity.setText(to);
            } else {
                viewHolder.desCity.setVisibility(View.GONE);
            }
        } else {
            viewHolder.desCity.setVisibility(View.VISIBLE);
            viewHolder.desCity.setText(RegionManager.getNamesFromIds(toIds));
        }

        String registerTime = TimeFormatter.formatRegisterDuration(message.registerTime);
        if (TextUtils.isEmpty(registerTime)) {
            viewHolder.registerTime.setVisibility(View.GONE);
        } else {
            viewHolder.registerTime.setVisibility(View.VISIBLE);
            viewHolder.registerTime.setText(registerTime);
        }

        //内容
        viewHolder.content.setText(buildInfoText(message));

        //联系人
        String userDisplayName = message.userDisplayName;
        final String contactName;
        // When the name has two or more space-separated words, only the second is used, so "A B C"
        // gives B. A name without spaces is used whole.
        if (StringUtils.notEmpty(userDisplayName)) {
            String[] strs = userDisplayName.split(" ");
            if (strs.length >= 2) {
                contactName = context.getString(R.string.freight_msg_contact_name_format, strs[1]);
            } else {
                contactName = context.getString(R.string.freight_msg_contact_name_format, userDisplayName);
            }
        } else {
            contactName = context.getString(R.string.freight_msg_contact_name_format, "");
        }
        viewHolder.contactName.setText(contactName);

        // A non-positive createTime shows an empty time instead of a date near the epoch.
        if (message.createTime > 0) {
            viewHolder.createTime.setText(TimeFormatter.formatRelativeTime(new Date(message.createTime)));
        } else {
            viewHolder.createTime.setText("");
        }

        viewHolder.sendCount.setText(context.getString(R.string.consignor_send_msg_count_of_list, String.valueOf(message.sendCount)));

        // The image view's tag holds the attachment URL last requested for it, so rebinding the
        // same message does not restart the load.
        String currentUrl;
        if (viewHolder.picImage.getTag() == null) {
            currentUrl = null;
        } else {
            currentUrl = viewHolder.picImage.getTag().toString();
        }
        // Without a valid URL, any pending load for this view is cancelled and the text avatar is
        // shown. Its letter is the first character of the formatted contactName string, not of the
        // raw display name.
        if (!URLUtil.isValidUrl(message.attachmentFolderUrl)) {
            //停止加载图片
            WuliuImageLoader.getInstance().cancelLoadImage(viewHolder.picImage);

            viewHolder.textImage.setVisibility(View.VISIBLE);
            viewHolder.picImage.setVisibility(View.GONE);
            if (StringUtils.notBlank(contactName)) {
                viewHolder.textImage.setText(contactName.substring(0, 1));
                viewHolder.textImage.setBackgroundResource(R.drawable.shape_blue_name_tip_bg);
            } else {
                viewHolder.textImage.setText("");
                viewHolder.textImage.setBackgroundResource(R.drawable.bg_userpic);
            }

        } else {

            viewHolder.textImage.setVisibility(View.GONE);
            viewHolder.picImage.setVisibility(View.VISIBLE);

            // Starts a new load only when the tag is blank or differs from this message's URL. The
            // old load is cancelled and the image cleared first, so a recycled row does not
            // briefly show another message's picture.
            if (StringUtils.isBlank(currentUrl)
                    || (StringUtils.notBlank(currentUrl)
                    && !currentUrl.equals(message.attachmentFolderUrl))) {
                //停止加载图片
                WuliuImageLoader.getInstance().cancelLoadImage(viewHolder.picImage);
                viewHolder.picImage.setImageDrawable(null);

                final String contactNameStr = contactName;
                // The picture file is figure.jpg inside the attachment folder URL.
                WuliuImageLoader.getInstance().displayImage(
                        message.attachmentFolderUrl + "/figure.jpg",
                        viewHolder.picImage, getImageOptions(),
                        new ImageLoadingListener() {
                            @Override public void onLoadingStarted(String s, View view) {
                            }

                            // On failure the row falls back to the letter avatar, or to the
                            // default picture when there is no contact text.
                            @Override public void onLoadingFailed(String s, View view, FailReason failReason) {
                                if (StringUtils.notBlank(contactNameStr)) {
                                    viewHolder.textImage.setVisibility(View.VISIBLE);
                                    viewHolder.picImage.setVisibility(View.GONE);
                                    viewHolder.textImage.setText(contactNameStr.substring(0, 1));
                                } else {
                                    ((ImageView) view).setImageResource(R.drawable.bg_userpic);
                                }
                            }

                            @Override public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            }

                            @Override public void onLoadingCancelled(String s, View view) {
                            }
                        });

                // The tag stores the folder URL rather than the figure.jpg URL, so the comparison
                // above compares like with like.
                viewHolder.picImage.setTag(message.attachmentFolderUrl);
            }

        }

        //根据列表加载历史记录状态显示
        updateItemStyle(message.id, viewHolder);
    }

    /**
     * Greys a row whose message id is a key in the history map and uses the normal colors
     * otherwise. When the id is not positive, or the map is null or empty, no styling is changed
     * at all.
     */
    private void updateItemStyle(long messageId, ViewHolder viewHolder) {
        if (messageId > 0 && FreightScanHistory.timestamps != null &&
                FreightScanHistory.timestamps.size() > 0) {

            // History keys are message ids as decimal strings; for example, id 42 is looked up as
            // "42".
            if (FreightScanHistory.timestamps.containsKey(String.valueOf(messageId))) {

                viewHolder.depCity.setTextColor(activity.getResources().getColor(R.color.color_bec1c5));
                viewHolder.desCity.setTextColor(activity.getResources().getColor(R.color.color_bec1c5));

                int contentColor = activity.getResources().getColor(R.color.color_bec1c5);
                // toString drops the summary's own spans, so the whole content text gets a single
                // color span instead.
                viewHolder.content.setText(colorText(viewHolder.content.getText().toString(), contentColor));//货源内容

                viewHolder.contactName.setTextColor(activity.getResources().getColor(R.color.color_bec1c5));//联系人
                viewHolder.registerTime.setTextColor(activity.getResources().getColor(R.color.color_bec1c5));//注册时间
                viewHolder.sendCount.setTextColor(activity.getResources().getColor(R.color.color_bec1c5));//货主发货次数

                viewHolder.authTag.setImageResource(R.drawable.icon_freight_list_auth_tag_grey);
                viewHolder.directionArrow.setImageResource(R.drawable.icon_direction_short_grey);


            } else {
                viewHolder.depCity.setTextColor(activity.getResources().getColor(com.solnorix.commons.R.color.mc2));
                viewHolder.desCity.setTextColor(activity.getResources().getColor(com.solnorix.commons.R.color.mc2));

                int contentColor = activity.getResources().getColor(com.solnorix.commons.R.color.ac1);
                viewHolder.content.setText(colorText(viewHolder.content.getText().toString(), contentColor));//货源内容

                viewHolder.contactName.setTextColor(activity.getResources().getColor(com.solnorix.commons.R.color.ac1));//联系人
                viewHolder.registerTime.setTextColor(activity.getResources().getColor(com.solnorix.commons.R.color.ac7));//注册时间
                viewHolder.sendCount.setTextColor(activity.getResources().getColor(com.solnorix.commons.R.color.ac7));//货主发货次数

                viewHolder.authTag.setImageResource(R.drawable.icon_freight_list_auth_tag);
                viewHolder.directionArrow.setImageResource(R.drawable.icon_direction_short);

            }
        }
    }

    /**
     * Covers the full text with one color span; SPAN_EXCLUSIVE_EXCLUSIVE stops the span from
     * spreading to text inserted at its edges.
     */
    private SpannableString colorText(String text, int color) {
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        ss.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private DisplayImageOptions displayOptions;

    /**
     * Built once on first use and shared by every row: disk and memory caching, with corners
     * rounded by 8.
     */
    private DisplayImageOptions getImageOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .cacheInMemory(true)
                    .displayer(new RoundedBitmapDisplayer(8))
                    .build();
        }
        return displayOptions;
    }


    /**
     * Joins the first two name parts and drops the second when it equals the first: ["X","Y"]
     * gives "XY" and ["X","X"] gives "X". A null or empty array gives an empty string.
     */
    private String joinNames(String[] parts) {
        if (parts == null || parts.length == 0) {
            return "";
        }
        StringBuffer addr = new StringBuffer();
        if (!TextUtils.isEmpty(parts[0])) {
            addr.append(parts[0]);
        }
        if (!TextUtils.isEmpty(parts[1]) && !parts[1].equals(parts[0])) {
            addr.append(parts[1]);
        }
        return addr.toString();
    }

    /**
     * An empty number shows a toast. Otherwise ACTION_DIAL opens the dialer with the number filled
     * in and does not place the call; if no dialer exists, the exception is only logged.
     */
    private void callPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, R.string.my_vehicle_telephone_null, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the numbers for this message id, with type 1, through ConsignorPhonesTask.
     */
    private void loadPhoneNumbers(MS2Message message) {
        HashMap<String, Object> taskParams = new HashMap<String, Object>();
        taskParams.put("id", message.id);
        taskParams.put("type", 1);

        new ConsignorPhonesTask(activity) {

            @Override protected void onSucceed(List<String> phones) {
                handlePhones(phones);
            }

            // super.onSucceed runs first; a null or empty list shows no dialog.
            protected void handlePhones(final List<String> phones) {
                super.onSucceed(phones);
                if (phones != null && !phones.isEmpty()) {
                    showPhoneDialog(phones);
                }
            }

            @Override
            protected void onError(TaskResult.Status status) {
                super.onError(status);
            }
        }.execute(new TaskParams(taskParams));
    }


    /**
     * Lists the numbers in a dialog without a cancel button that closes on an outside touch;
     * picking a row dials that number.
     */
    private void showPhoneDialog(final List<String> phones) {

        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle("电话号码")
                .setItems(phones)
                .setShowCancel(false)
                .setVisibleItemCount(6).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index check skips dialing for a row index past the list; the dialog is
                // dismissed either way.
                if (i < phones.size()) {
                    callPhone(phones.get(i));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the row summary from the cargo type, vehicle type, length names and load fields
     * through FreightScanHistory.buildSummary.
     */
    public SpannableString buildInfoText(MS2Message freight) {
        return FreightScanHistory.buildSummary(
                freight.cargoTypeName,
                freight.vehicleTypeName,
                freight.vehicleLengthName,
                freight.vehicleLengthNames,
                freight.load,
                freight.intervalLoad,
                freight.lessThanCarload);
    }

    /**
     * Returns 0 when items is null; CargoListActivity uses it to choose between the list and the
     * no-data view.
     */
    public int size() {
        return items != null ? items.size() : 0;
    }

}
