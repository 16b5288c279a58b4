/*
 * Adapts OpenInvoiceItem entries to rows showing print number, two-decimal amount, card number and
 * card name, with modify and delete controls on every row. Modify passes the row's item to a
 * RecordChangeListener only when the card number starts with "5201"; otherwise it shows a toast.
 * Delete asks for confirmation, removes the entry by index from both InvoiceCache.openItems and
 * this adapter, notifies the listener, and finishes the activity once the cache is empty.
 * computeTotalAmount sums the current entries' amounts.
 */
package com.solnorix.etc.module.open;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.etc.model.InvoiceCache;
import com.solnorix.etc.model.entities.OpenInvoiceItem;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.widget.adapter.ListBaseAdapter;
import com.solnorix.widget.toast.ToastManager;

import java.util.ArrayList;
import java.util.Locale;

public class InvoiceRecordNewAdapter extends ListBaseAdapter<OpenInvoiceItem> {

    /**
     * Context for the delete dialog and target of finish. It is tested for null before finishing.
     */
    private Activity activity;
    /**
     * Optional; every call site checks it for null, so with no listener, modify and delete simply
     * skip notification.
     */
    private RecordChangeListener listener;

    public InvoiceRecordNewAdapter(Context context, ArrayList<OpenInvoiceItem> data) {
        super(context, data);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(RecordChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.invoice_record_new_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OpenInvoiceItem item = items.get(position);

        if (item != null) {
            holder.tvPlateNo.setText(String.format(context.getString(R.string.print_plate_no), item.printVum));

            // The default locale sets the decimal separator: 12.5 becomes "12.50" in an English
            // locale and "12,50" where a comma is used.
            String openAmount = String.format(Locale.getDefault(), "%.2f", item.amount);
            holder.tvPlateAmount.setText(String.format(context.getString(R.string.print_amount), openAmount));
            holder.tvEtcNo.setText(String.format(context.getString(R.string.print_etc_no), item.etcCard));
            holder.tvCardType.setText(item.cardName);
        }
        // There is no read-only mode here. Listeners are attached on every bind, and the current
        // position is written into each tag so recycled rows act on their new index.
        holder.tvModify.setTag(position);
        holder.tvModify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    int position = ((Integer) v.getTag());

                    // The item is read again at click time using the tag index, so after deletions
                    // the click acts on whatever now sits at that index. An index past the end
                    // throws and is only printed.
                    OpenInvoiceItem item = items.get(position);

                    // A null card number, or one without the prefix, takes the toast path, and the
                    // listener is not called.
                    if (item.etcCard != null && item.etcCard.startsWith("5201")) {
                        if (listener != null) {
                            listener.onModify(items.get(position));
                        }
                    } else {
                        ToastManager.getPrimaryManager().show(R.string.can_not_modify_plate);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.tvDelete.setTag(position);
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = ((Integer) v.getTag());
                    deleteRecord(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    /**
     * The total is built one entry at a time by AppUtils.addAmounts, with the running sum and each
     * amount first turned into strings by String.valueOf. A null or empty list returns 0. An entry
     * that throws, such as a null item, is skipped and the running total is kept.
     */
    public float computeTotalAmount() {
        float amount = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                try {
                    amount = AppUtils.addAmounts(String.valueOf(amount), String.valueOf(items.get(i).amount));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return amount;
    }

    private void deleteRecord(final int position) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setNegativeButtonVisible(true)
                .setNegativeButtonText(context.getString(com.solnorix.mapapi.R.string.cancel))
                .setPositiveButtonText(context.getString(R.string.etc_ok))
                .setPositiveButtonTextColor(R.color.c8_blue_color)
                .setMessage(context.getString(R.string.delete_invoice_tip))
                .setPositiveButtonListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        try {
                            // Same index removal as InvoiceRecordAdapter: it is correct only while
                            // openItems and this adapter's list hold the same entries in the same
                            // order.
                            InvoiceCache.openItems.remove(position);
                            removeAt(position);
                            // Called after both removals and before the possible finish, so the
                            // listener still runs when the last entry is deleted.
                            if (listener != null) {
                                listener.onDataChanged();
                            }
                            if (InvoiceCache.openItems.size() == 0 && activity != null) {
                                activity.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButtonListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    static class ViewHolder {
        @Bind(R.id.tv_print_no)
        public TextView tvPlateNo;

        @Bind(R.id.tv_print_amount)
        public TextView tvPlateAmount;

        @Bind(R.id.tv_etc_no)
        public TextView tvEtcNo;

        @Bind(R.id.tv_card_type)
        public TextView tvCardType;

        @Bind(R.id.tv_modify)
        public TextView tvModify;

        @Bind(R.id.tv_delete)
        public TextView tvDelete;

        ViewHolder(View parent) {

            ButterKnife.bind(this, parent);
        }
    }

    /**
     * Host callback: onModify receives a tapped item whose card number passes the prefix check,
     * and onDataChanged follows each confirmed deletion.
     */
    public interface RecordChangeListener {
        void onModify(OpenInvoiceItem item);

        void onDataChanged();
    }
}
