/*
 * Binds a list of EtcInvoice entries to selectable rows and keeps a select flag on each invoice.
 * That flag drives a running selected total, an optional external total TextView and a check-all
 * button. The display mode (0, 1 or 2) picks which invoice fields each row shows and which amount
 * field counts toward the total. A tap on a row's check button or content area toggles the flag by
 * the position stored in the view tag, then refreshes the total text, the list and the check-all
 * state. The owner supplies the total text and check-all button through setters, and either may
 * stay null.
 */
package com.solnorix.etc.module.charge;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.etc.utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InvoiceAdapter extends BaseAdapter {

    private final Context context;

    private final List<EtcInvoice> invoices;

    /**
     * Optional; when set, each row toggle rewrites it with the selected total prefixed by ¥.
     */
    private TextView totalText;

    public Button checkAllButton;

    /**
     * Mode 2 rows hide the check button and add nothing to the selected total.
     */
    private int displayMode = 0;    // 展示模式 0、1、2，决定列表项显示的内容

    public void setDisplayMode(final int mode) {
        this.displayMode = mode;
    }

    public InvoiceAdapter(final Context context, final List<EtcInvoice> invoices) {
        this.context = context;
        this.invoices = invoices;
    }

    /**
     * Appends without notifying the view, so callers must call notifyDataSetChanged themselves;
     * does nothing if either list is null.
     */
    public void addInvoices(List<EtcInvoice> list) {
        if (invoices != null && list != null) {
            invoices.addAll(list);
        }
    }

    public void setCheckAllButton(Button checkAllButton) {
        this.checkAllButton = checkAllButton;
    }

    public void setTotalText(TextView totalText) {
        this.totalText = totalText;
    }

    public void clearInvoices() {
        if (invoices != null) {
            invoices.clear();
        }
    }

    /**
     * 获取已选中的账单条目.
     *
     * @return 已选中的账单条目.
     */
    public List<EtcInvoice> getSelectedInvoices() {
        // Returns a new list holding the same invoice objects in list order; the backing list must
        // be non-null here.
        List<EtcInvoice> selectedInvoices = new ArrayList<EtcInvoice>();
        for (int i = 0; i < this.invoices.size(); i++) {
            if (this.invoices.get(i).select) {
                selectedInvoices.add(this.invoices.get(i));
            }
        }
        return selectedInvoices;
    }

    /**
     * 刷新 全选按钮 的选中状态.
     */
    public void refreshCheckAllState() {
        if (invoices != null && checkAllButton != null) {
            // Starts from the checked image and switches to the unchecked one if any invoice is
            // unselected, so an empty list leaves the button checked; three invoices with one
            // unselected end on the unchecked image.
            checkAllButton.setBackgroundResource(R.drawable.check);
            for (int i = 0; i < invoices.size(); i++) {
                if (!invoices.get(i).select) {
                    checkAllButton.setBackgroundResource(R.drawable.no);
                }
            }
        }
    }

    /**
     * 获取账单条目数，列表为空时返回0.
     *
     * @return 账单数量.
     */
    public int getInvoiceCount() {
        return invoices != null ? invoices.size() : 0;
    }

    /**
     * 全选操作，入口参数为true/false分别表示全选/全不选.
     *
     * @param selectAll 全选或者全不选
     */
    public void selectAll(final boolean selectAll) {
        // A null or empty list returns without notifying. The total text and check-all button are
        // not touched here, so callers refresh them if needed.
        if (invoices == null || invoices.isEmpty()) {
            return;
        }
        for (int i = 0; i < invoices.size(); i++) {
            invoices.get(i).select = selectAll;
        }

        notifyDataSetChanged();
    }

    /**
     * 获取账单条目已选中的金额.
     *
     * @return 选中的金额.
     */
    public float getSelectedTotal() {
        float total = 0f;
        if (invoices == null || invoices.isEmpty()) {
            return total;
        }

        for (int i = 0; i < invoices.size(); i++) {
            if (invoices.get(i).select) {
                try {
                    // Each selected invoice's amount string is added to the running total, which
                    // is passed back as a string. Mode 0 sums amount and mode 1 sums consumeMoney;
                    // mode 2 matches neither branch, so the result stays 0. An exception on one
                    // invoice is printed, that invoice is skipped, and summing continues.
                    if (displayMode == 0) {
                        total = AppUtils.addAmounts(String.valueOf(total), invoices.get(i).amount);
                    } else if (displayMode == 1) {
                        total = AppUtils.addAmounts(String.valueOf(total), invoices.get(i).consumeMoney);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return total;
    }

    @Override
    public int getCount() {
        // Requires a non-null list, unlike getInvoiceCount.
        return invoices.size();
    }

    @Override
    public Object getItem(int position) {
        return invoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        InvoiceViewHolder holder;
        header:
        {
            // Child views are looked up once and cached in the holder stored as the tag. Recycled
            // rows reuse that holder, so every field shown must be rewritten on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.etc_consume_invoice_list_item, parent, false);
                holder = new InvoiceViewHolder();

                holder.labelOne = (TextView) convertView.findViewById(R.id.tv_label_one);
                holder.labelTwo = (TextView) convertView.findViewById(R.id.tv_label_two);
                holder.labelFive = (TextView) convertView.findViewById(R.id.tv_label_five);
                holder.checkoutButton = (Button) convertView.findViewById(R.id.tv_checkout);
                holder.dotRed = (TextView) convertView.findViewById(R.id.tv_dot_red);
                holder.dotGreen = (TextView) convertView.findViewById(R.id.tv_dot_green);
                holder.labelSix = (TextView) convertView.findViewById(R.id.tv_label_six);
                holder.labelThree = (TextView) convertView.findViewById(R.id.tv_label_three);
                holder.labelFour = (TextView) convertView.findViewById(R.id.tv_label_four);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);

                convertView.setTag(holder);
            } else {
                holder = (InvoiceViewHolder) convertView.getTag();
            }
        }

        holder.labelSix.setVisibility(View.VISIBLE);
        final EtcInvoice entity = invoices.get(position);
        if (entity != null) {
            // In mode 0 an order number such as 1234567890AB shows as 90AB. StringBuilder.replace
            // clamps the end to the length, so an order number of eight characters or fewer shows
            // as empty.
            if (displayMode == 0) {
                // 订单号去掉前8位后显示
                holder.labelOne.setText(context.getResources().getString(R.string.order_record,
                        new StringBuilder().append(entity.orderNo).replace(0, 8, "").toString()));
                holder.labelSix.setText(context.getResources().getString(R.string.invoice_amount_tip, entity.amount));
                holder.labelThree.setText(context.getResources().getString(R.string.plate_no_format, entity.vanNumber));
                holder.labelFour.setText(context.getResources().getString(R.string.invoice_time_tip,
                        DateFormats.minuteFormat.format(new Date(entity.time))));
            } else if (displayMode == 1) {
                // Modes 1 and 2 show the exit time with secondFormat and the entry and exit
                // stations beside the two dots. Mode 1 renders the amount label as HTML, while
                // mode 2 formats it as plain text.
                holder.labelOne.setText(DateFormats.secondFormat.format(new Date(entity.outTime)));
                holder.labelTwo.setText(Html.fromHtml(context.getResources().getString(R.string.invoice_amount_label, entity.consumeMoneyStr)));
                holder.dotRed.setVisibility(View.VISIBLE);
                holder.dotGreen.setVisibility(View.VISIBLE);
                holder.labelThree.setText(entity.inStation);
                holder.labelFour.setText(entity.outStation);
                holder.labelSix.setText(context.getResources().getString(R.string.plate_no_format, entity.vanNumber));
            } else if (displayMode == 2) {
                holder.labelOne.setText(DateFormats.secondFormat.format(new Date(entity.outTime)));
                holder.labelTwo.setText(context.getResources().getString(R.string.etc_amount_format, entity.consumeMoneyStr));
                holder.dotRed.setVisibility(View.VISIBLE);
                holder.dotGreen.setVisibility(View.VISIBLE);
                holder.labelThree.setText(entity.inStation);
                holder.labelFour.setText(entity.outStation);
                // Only mode 2 hides the check button; the content area listener below still
                // toggles selection.
                holder.checkoutButton.setVisibility(View.GONE);
                holder.labelSix.setText(context.getResources().getString(R.string.plate_no_format, entity.vanNumber));
            }

            holder.labelFive.setText(entity.cardName);

            // The position goes into both tags so the shared click handler can find which invoice
            // was tapped.
            holder.checkoutButton.setTag(position);
            holder.contentLayout.setTag(position);

            // 更新选中或非选中背景
            if (entity.select) {
                holder.checkoutButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.check));
            } else {
                holder.checkoutButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.no));
            }

            // The button and the whole content area route to the same toggle handler. Listeners
            // are replaced on each bind, so a recycled row acts on its new position.
            holder.checkoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onItemCheckClicked(view);
                }
            });

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onItemCheckClicked(view);
                }
            });
        }
        return convertView;
    }

    private void onItemCheckClicked(final View view) {
        try {
            // The position is read back from the tag set in getView; a missing or non-numeric tag
            // throws, is caught below, and skips the whole update.
            int position = Integer.parseInt(view.getTag().toString());
            // An out-of-range position skips the toggle but still refreshes the list and the
            // check-all state.
            if (invoices != null && position < invoices.size()) {
                if (invoices.get(position).select) {
                    invoices.get(position).select = false;
                } else {
                    invoices.get(position).select = true;
                }
                if (totalText != null) {
                    // The text is ¥ followed by the float total; selected amounts summing to 12.5
                    // show ¥12.5.
                    totalText.setText("¥" + getSelectedTotal());
                }
            }
            // The list is redrawn so the toggled row shows its new background, then the check-all
            // button is recomputed from all flags.
            notifyDataSetChanged();
            refreshCheckAllState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches a row's child views after the first inflate so rebinding avoids repeated lookups.
     */
    static class InvoiceViewHolder {
        TextView labelSix;


        TextView labelOne;
        // 金额标识.
        TextView labelTwo;
        TextView labelThree;
        TextView labelFour;
        TextView labelFive;

        // 颜色点
        TextView dotRed;
        TextView dotGreen;

        // 复选按钮.
        Button checkoutButton;
        // 条目内容.
        LinearLayout contentLayout;

    }
}
