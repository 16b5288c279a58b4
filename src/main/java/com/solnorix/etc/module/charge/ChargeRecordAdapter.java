/*
 * Fills each charge record row and runs that row's actions. getView reuses a recycled row's holder
 * or inflates a new one, then sets the trimmed order number, amount and time. It picks the state
 * text, color and which action is shown from the record's status. One click handler reads the
 * action's current text to either open RewriteCardActivity for a repay or print a receipt, using
 * the receipt object shared with ChargeRecordActivity. The write link always opens
 * RewriteCardActivity for that record.
 */
package com.solnorix.etc.module.charge;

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
import com.solnorix.etc.print.ChargeReceiptData;
import com.solnorix.etc.print.ReceiptInfo;
import com.solnorix.etc.print.ReceiptPrinterManager;
import com.solnorix.etcobureader.reader.POSReaderManager;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.Date;
import java.util.List;

/**
 * 充值记录列表界面的列表适配器
 *
 */
class ChargeRecordAdapter extends ListBaseAdapter<ChargeRecord> {
    /**
     * One object shared by every row: the activity sets owner, card and plate once, and each print
     * click overwrites amount, order number and time.
     */
    private final ChargeReceiptData receiptData;

    ChargeRecordAdapter(Context context, List<ChargeRecord> list, ChargeReceiptData chargeReceiptData) {
        super(context, list);
        this.receiptData = chargeReceiptData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its holder kept in the tag; a recycled row reuses that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.charge_record_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChargeRecord record = items.get(position);
        StringBuilder builder = new StringBuilder();
        builder.append(record.getOrderNo());
        // Drops the first 8 characters of the order number: "ABCDEFGH1234" shows as "1234", and a
        // number of 8 or fewer characters shows as empty.
        holder.mTvOrderId.setText(builder.replace(0,8,"").toString());
        holder.mTvAmount.setText(record.getAmount());
        // The record time is taken as milliseconds since the epoch and shown to the minute.
        holder.mTvTime.setText(DateFormats.minuteFormat.format(new Date(record.getTime())));
        // A recycled row keeps the visibility set for its previous record, so both actions are
        // reset here and each state branch then adjusts them.
        holder.mTvOperate.setVisibility(View.VISIBLE);
        holder.mTvGotoWrite.setVisibility(View.GONE);

        // The status is compared with OrderState ordinals, so the numbers received must follow the
        // enum's declaration order; reordering the enum changes which branch a status takes.
        int orderState = record.getStatus();
        if (orderState == ChargeRecord.OrderState.Charged.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.Charged.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.green));

            holder.mTvOperate.setText(R.string.print_voucher);

            // Receipt printing is offered only on POS devices.
            if (POSReaderManager.isPos()) {
                holder.mTvOperate.setVisibility(View.VISIBLE);
            } else {
                holder.mTvOperate.setVisibility(View.GONE);
            }

            holder.mTvOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ReceiptPrinterManager(context).print(new ReceiptInfo(context));
                }
            });

        } else if (orderState == ChargeRecord.OrderState.ApplyRefund.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.ApplyRefund.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
            holder.mTvOperate.setText("");
            holder.mTvOperate.setVisibility(View.GONE);

        } else if (orderState == ChargeRecord.OrderState.NewOrder.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.NewOrder.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));

            // A new order can be paid again only when it has a pay identify code; otherwise the
            // action is hidden.
            if (TextUtils.isEmpty(record.getPayIdentifyCode())) {
                holder.mTvOperate.setVisibility(View.GONE);
            } else {
                holder.mTvOperate.setText(R.string.repay);
            }

        } else if (orderState == ChargeRecord.OrderState.Payed.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.Payed.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
            // Paid orders show the write-card link instead of the action, as do orders being
            // written and orders whose charge failed.
            holder.mTvGotoWrite.setVisibility(View.VISIBLE);
            holder.mTvOperate.setVisibility(View.GONE);
        } else if (orderState == ChargeRecord.OrderState.WriteCard.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.WriteCard.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
            holder.mTvGotoWrite.setVisibility(View.VISIBLE);
            holder.mTvOperate.setVisibility(View.GONE);

        } else if (orderState == ChargeRecord.OrderState.Cancel.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.Cancel.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
            holder.mTvOperate.setText("");
            holder.mTvOperate.setVisibility(View.GONE);

        } else if (orderState == ChargeRecord.OrderState.ChargeFailure.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.ChargeFailure.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
            holder.mTvGotoWrite.setVisibility(View.VISIBLE);
            holder.mTvOperate.setVisibility(View.GONE);
        } else if (orderState == ChargeRecord.OrderState.RefundSuccess.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.RefundSuccess.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
            holder.mTvOperate.setText("");
            holder.mTvOperate.setVisibility(View.GONE);
        } else if (orderState == ChargeRecord.OrderState.RefundFail.ordinal()) {
            holder.mTvState.setText(ChargeRecord.OrderState.RefundFail.getDisplayText());
            holder.mTvState.setTextColor(context.getResources().getColor(R.color.c10_orange_color));
            holder.mTvOperate.setText("");
            holder.mTvOperate.setVisibility(View.GONE);
        }

        // Set on every bind, replacing any earlier listener, so it acts on the button's text at
        // click time. The repay text opens RewriteCardActivity with action "repay", the print text
        // prints a receipt, and any other text does nothing.
        holder.mTvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String operate = holder.mTvOperate.getText().toString();
                if (operate.equals(context.getString(R.string.repay))) {
                    // 跳转去续写
                    Intent intent = new Intent(context, RewriteCardActivity.class);
                    intent.setAction("repay");
                    intent.putExtra("amount",record.getAmount());
                    intent.putExtra("orderId",record.getOrderNo());
                    intent.putExtra("deviceNo",record.getDeviceNo());
                    intent.putExtra("time",record.getTime());
                    // fiNo carries the pay identify code, and only the repay path sends it.
                    intent.putExtra("fiNo",record.getPayIdentifyCode());
                    intent.putExtra("rated",record.getRated());
                    intent.putExtra("sourceId",record.sourceId);
                    intent.putExtra("cardNo",record.cardNo);
                    context.startActivity(intent);

                } else if (operate.equals(context.getString(R.string.print_voucher))) {
                    // 打印凭证
                    receiptData.setChargeAmount(record.getAmount());
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(record.getOrderNo());
                    // The same 8-character trim as the row's order id, so the receipt shows the
                    // number the list shows.
                    receiptData.setOrderNumber(stringBuilder.replace(0, 8, "").toString());
                    receiptData.setHandleTime(record.getTime());
                    new ReceiptPrinterManager(context).print(receiptData);

                }
            }
        });

        holder.mTvGotoWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the repay path, this sets no action and sends no fiNo.
                Intent intent = new Intent(context, RewriteCardActivity.class);
                intent.putExtra("amount",record.getAmount());
                intent.putExtra("orderId",record.getOrderNo());
                intent.putExtra("deviceNo",record.getDeviceNo());
                intent.putExtra("time",record.getTime());
                intent.putExtra("rated",record.getRated());
                intent.putExtra("sourceId",record.sourceId);
                intent.putExtra("cardNo",record.cardNo);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the six row views; the constructor has ButterKnife fill them from the inflated item.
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

        ViewHolder(View item) {
            ButterKnife.bind(this, item);
        }
    }
}
