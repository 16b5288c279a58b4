/*
 * Renders each deposit record as a list row: plate number, amount, time and a colored status, plus
 * a repay or rewrite-card action for certain states. getView reuses row views through the
 * ViewHolder stored as the tag and resets the action views. It then picks the status text, color
 * and actions by comparing the record's status code with ChargeRecord.OrderState ordinals. Click
 * listeners are set on every call, so each row's actions use the record it currently shows.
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
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.module.charge.RewriteCardActivity;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.Date;
import java.util.List;

/**
 * 充值记录数据适配类
 */
public class ChargeRecordBillAdapter extends ListBaseAdapter<ChargeRecord> {

    public ChargeRecordBillAdapter(Context context, List<ChargeRecord> items) {
        super(context, items);
    }

    @Override public View getView(int position, View recycleView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its holder stored as the tag only when there is no view to
        // reuse; otherwise the stored holder is fetched.
        if (recycleView == null) {
            recycleView = LayoutInflater.from(context).inflate(R.layout.charge_record_bill_item,
                    parent, false);
            holder = new ViewHolder(recycleView);
            recycleView.setTag(holder);
        } else {
            holder = (ViewHolder) recycleView.getTag();
        }
        final ChargeRecord record = items.get(position);

        //订单号
        StringBuilder orderNo = new StringBuilder();
        orderNo.append(record.getOrderNo());
        holder.mTvPlateNumber.setText(record.vanNumber);
        holder.mTvAmount.setText(record.getAmount());
        // The record time is read as milliseconds and shown in minute format.
        holder.mTvTime.setText(DateFormats.minuteFormat.format(new Date(record.getTime())));
        // The action views are reset first because a reused row may still show the repay or write
        // button of an earlier record.
        holder.mTvOperate.setText("");
        holder.mTvOperate.setVisibility(View.GONE);
        holder.mTvGotoWrite.setVisibility(View.GONE);
        // Status codes are matched to OrderState declaration positions, so reordering the enum
        // changes which text and color each code gets.
        int status = record.getStatus();
        //充值成功
        if (status == ChargeRecord.OrderState.Charged.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.Charged.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.color_aaaaaa));
            //申请退款
        } else if (status == ChargeRecord.OrderState.ApplyRefund.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.ApplyRefund.getDisplayText());
            holder.mTvState.setTextColor(
                    context.getResources().getColor(R.color.c10_orange_color));
            //未支付
        } else if (status == ChargeRecord.OrderState.NewOrder.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.NewOrder.getDisplayText());
            holder.mTvState.setTextColor(
                    context.getResources().getColor(R.color.c10_orange_color));
            // Repay appears only when a pay identify code exists. Otherwise the button is
            // INVISIBLE, which keeps its layout space without showing it.
            if (!TextUtils.isEmpty(record.getPayIdentifyCode())) {
                holder.mTvOperate.setText(R.string.repay);
                holder.mTvOperate.setVisibility(View.VISIBLE);
            } else {
                holder.mTvOperate.setVisibility(View.INVISIBLE);
            }

            //已支付
        } else if (status == ChargeRecord.OrderState.Payed.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.Payed.getDisplayText());
            holder.mTvState.setTextColor(
                    context.getResources().getColor(R.color.c10_orange_color));
            //写卡中
        } else if (status == ChargeRecord.OrderState.WriteCard.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.WriteCard.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.color_ff6a10));
            // Only records in the write-card state offer the rewrite action.
            holder.mTvGotoWrite.setVisibility(View.VISIBLE);
            //取消
        } else if (status == ChargeRecord.OrderState.Cancel.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.Cancel.getDisplayText());
            holder.mTvState.setTextColor(
                    context.getResources().getColor(R.color.c10_orange_color));
            //充值失败
        } else if (status == ChargeRecord.OrderState.ChargeFailure.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.ChargeFailure.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.color_e40000));
            //退款成功
        } else if (status == ChargeRecord.OrderState.RefundSuccess.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.RefundSuccess.getDisplayText());
            holder.mTvState.setTextColor(
                    context.getResources().getColor(R.color.c10_orange_color));
            //退款失败
        } else if (status == ChargeRecord.OrderState.RefundFail.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.RefundFail.getDisplayText());
            holder.mTvState.setTextColor(
                    context.getResources().getColor(R.color.c10_orange_color));
        }
        holder.mTvOperate.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The button acts only when its label is the repay string, which is set only for
                // unpaid records with a pay code. The empty label set above blocks it for every
                // other row.
                if (holder.mTvOperate.getText().toString().equals(context.getString(R.string.repay))) {
                    // Starts a new charge order prefilled with this record's amount.
                    Intent intent = new Intent(context, CreateChargeOrderActivity.class);
                    intent.putExtra("amount", record.getAmount());
                    context.startActivity(intent);
                }
            }
        });
        holder.mTvGotoWrite.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Passes the order's amount, number, device, time, source and card to the
                // card-rewrite screen.
                Intent intent = new Intent(context, RewriteCardActivity.class);
                intent.putExtra("amount",record.getAmount());
                intent.putExtra("orderId",record.getOrderNo());
                intent.putExtra("deviceNo",record.getDeviceNo());
                intent.putExtra("time",record.getTime());
                intent.putExtra("sourceId",record.sourceId);
                intent.putExtra("cardNo",record.cardNo);
                context.startActivity(intent);
            }
        });

        return recycleView;
    }

    /**
     * Holds a row's six text views. The constructor fills them from the row through
     * ChargeRecordBillAdapter$ViewHolder$$ViewBinder.
     */
    static class ViewHolder {
        @Bind(R.id.tv_plate_number)
        TextView mTvPlateNumber;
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
