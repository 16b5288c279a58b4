/*
 * Renders a list of system messages as rows of the system_message_item layout and turns taps into
 * URL dispatches. getView inflates a row only when none is recycled, reuses the ViewHolder kept in
 * the row's tag, reattaches click listeners, and then calls bindView to fill that position's texts
 * and buttons. bindView stores each shown ButtonInfo as a view tag, and the click listeners read
 * those tags back and pass the button's URL to openUrl. The message list is held by reference, so
 * clear and addAll also change the caller's list.
 */
package com.solnorix.etc.module.common;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.activityrouter.ActivityRouter;
import com.solnorix.etc.model.entities.ButtonInfo;
import com.solnorix.etc.model.entities.SysMessage;
import com.solnorix.etc.widget.MessageImageView;
import com.solnorix.urlcommand.command.UrlCommand;
import com.solnorix.widget.toast.ToastManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MessageAdapter extends BaseAdapter {
    /**
     * Shared by every adapter instance; it formats the send time of messages that are not pinned,
     * using the device's default locale and time zone.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
            Locale.getDefault());
    private final Activity activity;
    private final List<SysMessage> messages;
    private final LayoutInflater inflater;

    public MessageAdapter(Activity activity, List<SysMessage> messages) {
        this.activity = activity;
        this.messages = messages;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // With a non-null list, a position outside 0..size-1 throws from List.get.
        return messages == null ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A recycled row already carries its ViewHolder in its tag, so only a freshly inflated row
        // needs one built.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.system_message_item, null);
        }
        ViewHolder holder = findHolder(convertView);
        holder.position = position;
        // The listeners are replaced on every bind, and each one reads its target from the clicked
        // view's tag at click time rather than from this position.
        holder.bindClickListeners(activity);
        bindView(position, holder);
        return convertView;

    }

    private void bindView(int position, ViewHolder holder) {
        SysMessage message = messages.get(position);

        holder.typeView.setText(message.getBizName());
        holder.titleView.setText(message.getTitle());

        // Pinned messages get the stick icon and background and hide the time; all other messages
        // show the formatted send time instead.
        if (message.isTop()) {
            holder.stickIcon.setVisibility(View.VISIBLE);
            holder.itemLayout.setBackgroundResource(R.drawable.message_item_stick_bg);
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.stickIcon.setVisibility(View.GONE);
            holder.itemLayout.setBackgroundResource(R.drawable.message_item_bg);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(dateFormat.format(message.getSendTime()));
        }

        hideImage(holder, message.getImages());

        holder.contentView.setText(Html.fromHtml(message.getContent()));

        List<ButtonInfo> buttons = message.getButtons();

        // Cleared first so a recycled row does not keep the previous message's button. Only the
        // one-button case below sets it again, so the whole row is clickable only then.
        holder.itemLayout.setTag(null);

        // Example: one button shows only button1, and a tap on the row opens the same URL. Two or
        // more buttons show button1 and button2, so a third button is never displayed.
        if (buttons != null && buttons.size() == 1) {
            holder.buttonsLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.button2.setVisibility(View.GONE);
            holder.button1.setVisibility(View.VISIBLE);
            // Writes the owning message id and the message itself onto the ButtonInfo, so the
            // object stored as a tag carries its message with it.
            buttons.get(0).msgId = message.id;
            buttons.get(0).sysMessage = message;
            holder.button1.setTag(buttons.get(0));
            holder.button1.setText(buttons.get(0).getText());
            holder.itemLayout.setTag(buttons.get(0));
        } else if (buttons != null && buttons.size() >= 2) {
            holder.buttonsLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.button2.setVisibility(View.VISIBLE);
            holder.button1.setVisibility(View.VISIBLE);
            buttons.get(0).msgId = message.id;
            buttons.get(0).sysMessage = message;
            holder.button1.setTag(buttons.get(0));
            holder.button1.setText(buttons.get(0).getText());
            buttons.get(1).msgId = message.id;
            buttons.get(1).sysMessage = message;
            holder.button2.setTag(buttons.get(1));
            holder.button2.setText(buttons.get(1).getText());
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.buttonsLayout.setVisibility(View.GONE);
        }
    }

    // Message images are not shown; the image view is always hidden.
    private void hideImage(ViewHolder holder, String images) {
        holder.imageView.setVisibility(View.GONE);
    }

    private ViewHolder findHolder(View view) {
        // The ViewHolder constructor stores the new holder in the view's tag, so later calls for
        // the same view find it here.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
        }
        return holder;
    }

    /**
     * Caches the row's child views so that binding does not search the view tree on every getView.
     */
    public static class ViewHolder {
        public TextView timeView;
        public TextView typeView;
        public TextView titleView;
        public TextView stickIcon;
        public TextView contentView;
        public MessageImageView imageView;
        public View buttonsLayout;
        public Button button1;
        public Button button2;
        public View divider;
        public View itemLayout;
        public int position;

        ViewHolder(View view) {
            timeView = (TextView) view.findViewById(R.id.message_time);
            typeView = (TextView) view.findViewById(R.id.message_type);
            titleView = (TextView) view.findViewById(R.id.title);
            stickIcon = (TextView) view.findViewById(R.id.stick_icon);
            contentView = (TextView) view.findViewById(com.solnorix.commons.R.id.content);
            imageView = (MessageImageView) view.findViewById(R.id.imgeView);
            itemLayout = view.findViewById(R.id.item_parent_layout);
            button1 = (Button) view.findViewById(R.id.btn1);
            button2 = (Button) view.findViewById(R.id.btn2);
            buttonsLayout = view.findViewById(R.id.buttons);
            divider = view.findViewById(R.id.lines);

            // findHolder depends on this tag to reuse the holder when a row is recycled.
            view.setTag(this);

        }

        public void bindClickListeners(Activity activity) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is null unless the bound message had exactly one button, so in every
                    // other case a row tap does nothing.
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof ButtonInfo) {
                        ButtonInfo buttonInfo = (ButtonInfo) tag;
                        openUrl(activity, buttonInfo.getUrl());
                    }
                }
            });

            button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Depends on bindView having set a ButtonInfo tag. Each button is made visible
                    // only in a branch that also sets its tag.
                    ButtonInfo buttonInfo = (ButtonInfo) v.getTag();
                    openUrl(activity, buttonInfo.getUrl());
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ButtonInfo buttonInfo = (ButtonInfo) v.getTag();
                    openUrl(activity, buttonInfo.getUrl());
                }
            });
        }

        /**
         * Does nothing when there is no activity or the URL is null or empty; otherwise it hands
         * the URL to ActivityRouter.dispatch.
         */
        public void openUrl(Activity activity, String url) {
            if (activity == null || TextUtils.isEmpty(url)) {
                return;
            }

            UrlCommand.CommandStatus status = ActivityRouter.dispatch(activity, url);
            // Only a Failure status gives feedback, as a toast; any other status passes silently.
            if (status == UrlCommand.CommandStatus.Failure) {
                ToastManager.getPrimaryManager().show(R.string.message_skip_toast);
            }
        }
    }

    public void clear() {
        if (messages != null) {
            messages.clear();
        }
    }

    /**
     * Appends to the end of the shared list; a null on either side is ignored.
     */
    public void addAll(List<SysMessage> more) {
        if (messages == null || more == null) {
            return;
        }
        messages.addAll(more);
    }

    public int size() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * Returns the send time of the last message in list order, for example element 19 of a 20-item
     * list, or 0 when the list is null or empty.
     */
    public long getLastSendTime() {
        long sendTime = 0;
        if (messages != null && !messages.isEmpty()) {
            SysMessage msg = messages.get(messages.size() - 1);
            sendTime = msg.getSendTime();
        }
        return sendTime;
    }
}
