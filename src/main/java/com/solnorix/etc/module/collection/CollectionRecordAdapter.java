/*
 * Fills the rows of the collection record list from CollectionRecord items. Each row view is
 * inflated once and then reused: its ViewHolder is stored as the view's tag and fetched back when
 * the view is reused. Each call sets the id, amount and time, shows or hides the remark pair, and
 * maps the order state to a label and a colour.
 */
package com.solnorix.etc.module.collection;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.model.entities.CollectionRecord;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.Date;
import java.util.List;

public class CollectionRecordAdapter extends ListBaseAdapter<CollectionRecord> {

    /**
     * CollectionRecordActivity passes an empty ArrayList here and later changes the rows through
     * clear and addAll.
     */
    public CollectionRecordAdapter(Context context, List<CollectionRecord> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view already carries its holder in its tag, so only fresh views are inflated
        // and bound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_record_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CollectionRecord record = items.get(position);
        // For a null entry no field is set, so a reused view keeps its earlier contents.
        if (record != null) {
            viewHolder.mTvOrderId.setText(record.id);
            viewHolder.mTvAmount.setText(record.receivables);
            // createTime is passed to Date(long), so it is read as epoch milliseconds and then
            // formatted with DateFormats.minuteFormat.
            viewHolder.mTvTime.setText(DateFormats.minuteFormat.format(new Date(record.createTime)));
            // The remark text and its label are shown together only when the remark has text, and
            // a null or empty remark hides both. Each branch sets the visibility because the row
            // may be reused.
            if (record.remark != null && !TextUtils.isEmpty(record.remark)) {
                viewHolder.mTvRemark.setVisibility(View.VISIBLE);
                viewHolder.mTvRemarkTip.setVisibility(View.VISIBLE);
                viewHolder.mTvRemark.setText(record.remark);
            } else {
                viewHolder.mTvRemark.setVisibility(View.GONE);
                viewHolder.mTvRemarkTip.setVisibility(View.GONE);
            }

            // Only the succeeded state is green, and collecting, failed and unpaid use orange. A
            // state matching none of the four clears the text of mTvState.
            String state = record.state;
            if (CollectionRecord.OrderState.CollectionSuc.getCode().equals(state)) {
                viewHolder.mTvState.setText(CollectionRecord.OrderState.CollectionSuc.getDisplayText());
                viewHolder.mTvState.setTextColor(context.getResources().getColor(R.color.green));
            } else if (CollectionRecord.OrderState.Collecting.getCode().equals(state)) {
                viewHolder.mTvState.setText(CollectionRecord.OrderState.Collecting.getDisplayText());
                viewHolder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
            } else if (CollectionRecord.OrderState.CollectionFail.getCode().equals(state)) {
                viewHolder.mTvState.setText(CollectionRecord.OrderState.CollectionFail.getDisplayText());
                viewHolder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
            } else if (CollectionRecord.OrderState.NO_PAY.getCode().equals(state)) {
                viewHolder.mTvState.setText(CollectionRecord.OrderState.NO_PAY.getDisplayText());
                viewHolder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
            } else {
                // The colour is not reset here, so a reused row keeps the colour of its previous
                // state.
                viewHolder.mTvState.setText("");
            }
        }

        return convertView;
    }

    /**
     * Keeps the row's six text views so getView does not look them up again each time a view is
     * reused.
     */
    static class ViewHolder {
        @Bind(R.id.tv_order_id) TextView mTvOrderId;
        @Bind(R.id.tv_state) TextView mTvState;
        @Bind(R.id.tv_time) TextView mTvTime;
        @Bind(R.id.tv_amount) TextView mTvAmount;
        @Bind(R.id.tv_remark) TextView mTvRemark;
        @Bind(R.id.tv_remark_tip) TextView mTvRemarkTip;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
