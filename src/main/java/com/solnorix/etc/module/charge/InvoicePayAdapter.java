/*
 * Backs a list of invoice rows in which each row shows the order id, amount, title and plate
 * number, a toggle button for selecting the invoice and a refuse action. Selection state lives on
 * each EtcInvoice's select flag. getSelectedInvoices, getSelectedTotal and selectAll read or write
 * that flag. Tapping a toggle flips the flag, swaps the button image and rewrites the optional
 * total label. Refuse taps go to the optional listener. The constructor keeps the caller's list
 * reference, so addInvoices and clear change that same list. Neither of them calls
 * notifyDataSetChanged.
 */
package com.solnorix.etc.module.charge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.ChargeRecord;
import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.etc.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class InvoicePayAdapter extends BaseAdapter {

    public interface OnRefuseListener {
        void onRefuse(EtcInvoice invoice);
    }

    /**
     * Optional. While it is null, refuse taps do nothing.
     */
    private OnRefuseListener refuseListener;
    private Context context;
    /**
     * Several methods tolerate null, but getCount, getItem, getSelectedInvoices and getView index
     * it directly, so it has to be non-null once the adapter is attached.
     */
    private List<EtcInvoice> invoices;
    /**
     * Optional label that receives "¥" plus the selected total after every toggle tap.
     */
    private TextView totalView;

    public InvoicePayAdapter(Context context, List<EtcInvoice> invoices) {
        this.context = context;
        this.invoices = invoices;
    }

    public void setRefuseListener(OnRefuseListener refuseListener) {
        this.refuseListener = refuseListener;
    }

    /**
     * Does nothing when either list is null. The caller must call notifyDataSetChanged to redraw.
     */
    public void addInvoices(List<EtcInvoice> invoices) {
        if (this.invoices != null) {
            if (invoices != null) {
                this.invoices.addAll(invoices);
            }
        }
    }

    public void setTotalView(TextView totalView) {
        this.totalView = totalView;
    }

    /**
     * Empties the shared list in place without notifying the view.
     */
    public void clear() {
        if (invoices != null) {
            invoices.clear();
        }
    }

    //获取勾选的账单
    public List<EtcInvoice> getSelectedInvoices() {
        // Builds a new list holding the same invoice objects in list order, so changing them also
        // changes the adapter's state.
        List<EtcInvoice> selectedInvoices = new ArrayList<>();
        for (int i = 0; i < invoices.size(); i++) {
            if (invoices.get(i).select) {
                selectedInvoices.add(invoices.get(i));
            }
        }
        return selectedInvoices;
    }

    //账单条数
    public int getInvoiceCount() {
        return invoices != null ? invoices.size() : 0;
    }

    //全选
    public void selectAll(boolean selected) {
        // On an empty or null list, notifyDataSetChanged is skipped because there is nothing to
        // redraw.
        if (invoices != null && invoices.size() > 0) {
            for (int i = 0; i < invoices.size(); i++) {
                invoices.get(i).select = selected;
            }
            notifyDataSetChanged();
        }
    }

    //获取选中账单总金额
    public float getSelectedTotal() {
        float total = 0;
        if (invoices != null && invoices.size() > 0) {
            for (int i = 0; i < invoices.size(); i++) {
                if (invoices.get(i).select) {
                    try {
                        // The running total is passed back as a string, for example "0.0" for the
                        // first selected invoice. If addAmounts throws, that invoice is left out
                        // and the total so far stays as it was.
                        total = AppUtils.addAmounts(String.valueOf(total), invoices.get(i).amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return total;
    }

    @Override
    public int getCount() {
        return invoices.size();
    }

    @Override
    public Object getItem(int position) {
        return invoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Inflates and tags a new holder only when there is no recycled row. Otherwise it reuses
        // the holder cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.invoice_pay_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final EtcInvoice item = this.invoices.get(position);
        if (item != null) {
            // Drops the first eight characters of the order id, so "ABCDEFGH1234" shows "1234". An
            // id of eight characters or fewer shows empty, and a null id becomes "null" first,
            // which shows empty.
            StringBuilder orderIdStr = new StringBuilder().append(item.orderId);
            viewHolder.mTvOrderId.setText(orderIdStr.replace(0, 8, "").toString());
            viewHolder.mTvAmount.setText(item.amount);
            viewHolder.mTvTitle.setText(item.title);
            viewHolder.mTvState.setText(ChargeRecord.OrderState.Charged.getDisplayText());
            viewHolder.mTvState.setTextColor(context.getResources().getColor(R.color.green));
            // The state text and colour are set, but the label stays INVISIBLE, so it still takes
            // up its space.
            viewHolder.mTvState.setVisibility(View.INVISIBLE);
            viewHolder.mTvPlateNumberTip.setVisibility(View.VISIBLE);
            viewHolder.mTvPlateNumber.setVisibility(View.VISIBLE);
            viewHolder.mTvPlateNumber.setText(item.vanNumber);
            // The row's current position is kept on the button tag because recycled views are
            // rebound to other positions. The click handler reads it at tap time.
            viewHolder.mBtnCheckout.setTag(position);

            if (item.select) {
                viewHolder.mBtnCheckout.setBackgroundResource(R.drawable.yes);
            } else {
                viewHolder.mBtnCheckout.setBackgroundResource(R.drawable.no);
            }

            // Each bind installs a fresh listener that replaces the one from the view's previous
            // position.
            viewHolder.mBtnCheckout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int index = Integer.parseInt(v.getTag().toString());

                        // The bounds check covers a tag left over after the list has shrunk. The
                        // button image is changed directly instead of redrawing the whole list.
                        if (invoices != null && index < invoices.size()) {
                            if (invoices.get(index).select) {
                                invoices.get(index).select = false;
                                v.setBackgroundResource(R.drawable.no);
                            } else {
                                invoices.get(index).select = true;
                                v.setBackgroundResource(R.drawable.yes);
                            }

                            if (totalView != null) {
                                // The float is formatted with String.valueOf, so a total of 20
                                // shows as "¥20.0".
                                totalView.setText("\u00a5" + String.valueOf(getSelectedTotal()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            viewHolder.mTvRefuse.setTag(position);
            viewHolder.mTvRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A stale or bad tag throws here and is caught below, so the listener is
                        // not called.
                        EtcInvoice invoice = invoices.get(Integer.parseInt(v.getTag().toString()));
                        if (refuseListener != null && invoice != null) {
                            refuseListener.onRefuse(invoice);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        return convertView;
    }

    /**
     * Cached in each row's tag. Its fields are filled by ButterKnife.bind when it is constructed.
     */
    static class ViewHolder {
        @Bind(R.id.tv_order_id)
        TextView mTvOrderId;
        @Bind(R.id.tv_state)
        TextView mTvState;
        @Bind(R.id.tv_amount)
        TextView mTvAmount;
        @Bind(com.solnorix.commons.R.id.tv_title)
        TextView mTvTitle;
        @Bind(R.id.tv_checkout)
        Button mBtnCheckout;
        @Bind(R.id.tv_plate_number_tip)
        TextView mTvPlateNumberTip;
        @Bind(R.id.tv_plate_number)
        TextView mTvPlateNumber;
        @Bind(R.id.tv_refuse)
        TextView mTvRefuse;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
