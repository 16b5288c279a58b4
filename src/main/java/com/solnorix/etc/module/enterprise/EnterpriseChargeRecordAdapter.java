/*
 * Renders each charge record as a list row and sends its buttons to the repay and rewrite-card
 * screens. getView reuses a recycled row when one is offered, keeping the bound ViewHolder in the
 * row's tag. It then fills order number, amount and time, resets both action buttons, and picks
 * the status text, color and visible action from the record's status. The card info given to the
 * constructor is shared by every row and only forwarded to the repay screen, while the
 * rewrite-card screen receives fields of the clicked record.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.module.charge.RewriteCardActivity;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.Date;
import java.util.List;

/**
 * 企业版充值记录适配器类
 */
public class EnterpriseChargeRecordAdapter extends ListBaseAdapter<ChargeRecord> {

    /**
     * Same object for all rows; sent as the chargeCardInfo extra when a repay is started.
     */
    private final ChargeCardInfo chargeCardInfo;

    /**
     * 创建订单记录适配器类对象
     *
     * @param context 上下文对象
     * @param list    订单信息列表
     */
    public EnterpriseChargeRecordAdapter(Context context, List<ChargeRecord> list, ChargeCardInfo chargeCardInfo) {
        super(context, list);
        this.chargeCardInfo = chargeCardInfo;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A null view means there is nothing to recycle, so a row is inflated and its holder
        // stored as the tag; otherwise the tag holds the holder created when that row was first
        // inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.charge_record_list_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ChargeRecord record = items.get(position);

        StringBuilder stringBuilder = new StringBuilder().append(record.getOrderNo());
        // Drops the first eight characters of the order number, so "ABCDEFGH1234" shows as "1234".
        // StringBuilder.replace clamps the end to the length, so a shorter number, or the text
        // "null" appended for a null number, shows as empty.
        holder.mTvOrderId.setText(stringBuilder.replace(0, 8, "").toString());

        holder.mTvAmount.setText(record.getAmount());
        // The record time is used as epoch milliseconds by the Date constructor before formatting
        // to minute precision.
        holder.mTvTime.setText(DateFormats.minuteFormat.format(new Date(record.getTime())));
        // Recycled rows keep the previous record's button state, so both buttons are hidden and
        // the operate text is cleared before the status branch re-enables what this record needs.
        holder.mTvOperate.setText("");
        holder.mTvOperate.setVisibility(View.GONE);
        holder.mTvGotoWrite.setVisibility(View.GONE);

        int status = record.getStatus();
        // The int status is compared to OrderState ordinals, so it matches only while the enum's
        // declaration order lines up with the stored status values; a value matching no branch
        // leaves the state text and color as they were.
        if (status == ChargeRecord.OrderState.Charged.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.Charged.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.green));
        } else if (status == ChargeRecord.OrderState.ApplyRefund.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.ApplyRefund.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
        } else if (status == ChargeRecord.OrderState.NewOrder.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.NewOrder.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
            holder.mTvOperate.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the button's space in the row while hiding it for
            // new orders without a pay identify code.
            if (TextUtils.isEmpty(record.getPayIdentifyCode())) {
                holder.mTvOperate.setVisibility(View.INVISIBLE);
            } else {
                holder.mTvOperate.setText(R.string.repay);
            }

        } else if (status == ChargeRecord.OrderState.Payed.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.Payed.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
        } else if (status == ChargeRecord.OrderState.WriteCard.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.WriteCard.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
            holder.mTvGotoWrite.setVisibility(View.VISIBLE);
            holder.mTvOperate.setVisibility(View.GONE);
        } else if (status == ChargeRecord.OrderState.Cancel.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.Cancel.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
        } else if (status == ChargeRecord.OrderState.ChargeFailure.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.ChargeFailure.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
            holder.mTvGotoWrite.setVisibility(View.VISIBLE);
        } else if (status == ChargeRecord.OrderState.RefundSuccess.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.RefundSuccess.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
        } else if (status == ChargeRecord.OrderState.RefundFail.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.RefundFail.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
        }

        holder.mTvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the button's text is the repay string, which is set only for new
                // orders with a pay identify code; on any other row the text was cleared above, so
                // a click does nothing.
                if (holder.mTvOperate.getText().toString().equals(context.getString(R.string.repay))) {
                    Intent repayIntent = new Intent(context, CreateChargeOrderActivity.class);
                    repayIntent.putExtra("chargeCardInfo", chargeCardInfo);
                    repayIntent.putExtra("amount", record.getAmount());
                    context.startActivity(repayIntent);
                }
            }
        });

        holder.mTvGotoWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Attached on every row but reachable only where the button is visible, which is
                // the WriteCard and ChargeFailure states.
                Intent gotoWriteCard = new Intent(context, RewriteCardActivity.class);
                gotoWriteCard.putExtra("amount", record.getAmount());
                gotoWriteCard.putExtra("orderId", record.getOrderNo());
                gotoWriteCard.putExtra("deviceNo", record.getDeviceNo());
                gotoWriteCard.putExtra("time", record.getTime());
                gotoWriteCard.putExtra("sourceId", record.sourceId);
                gotoWriteCard.putExtra("cardNo", record.cardNo);
                context.startActivity(gotoWriteCard);
            }
        });

        return view;
    }

    /**
     * Holds one row's views; the constructor has ButterKnife fill the annotated fields from the
     * inflated row.
     */
    static class ViewHolder {
        @Bind(R.id.tv_order_id)
        TextView mTvOrderId;
        @Bind(R.id.tv_state)
        TextView mTvState;
        @Bind(R.id.tv_amount)
        TextView mTvAmount;
        @Bind(R.id.tv_time)
        TextView mTvTime;
        @Bind(R.id.tv_operate)
        TextView mTvOperate;
        @Bind(R.id.tv_write)
        TextView mTvGotoWrite;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
