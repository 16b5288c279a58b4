/*
 * Adapts OpenInvoiceItem entries to rows showing plate number, amount, print number and title,
 * reusing row views through a ViewHolder kept in the view tag. In editable mode, delete asks for
 * confirmation, then removes the entry at the same index from InvoiceCache.openItems and from this
 * adapter, and finishes the host when the cache is empty. Edit just finishes the host. Index
 * removal relies on the adapter list and openItems holding the same entries in the same order.
 * setActivity and setEditable are read when rows are drawn, so they should be set before the list
 * first draws.
 */
package com.solnorix.etc.module.open;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.common.dialog.CommonDialog;
import com.solnorix.etc.model.InvoiceCache;
import com.solnorix.etc.model.entities.OpenInvoiceItem;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.ArrayList;

public class InvoiceRecordAdapter extends ListBaseAdapter<OpenInvoiceItem>{

    /**
     * Host screen: it is the dialog's context and the target of finish. The click paths test it
     * for null before finishing.
     */
    private Activity activity;
    /**
     * Read on every getView call, so a change affects only rows drawn afterwards.
     */
    private boolean editable = false;

    public InvoiceRecordAdapter(Context context, ArrayList<OpenInvoiceItem> data) {
        super(context, data);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its holder and old texts, so every view must be set again on each
        // call to avoid showing another position's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.invoice_record_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OpenInvoiceItem item = items.get(position);

        // A null entry leaves a recycled row's texts as they were for its earlier position.
        if(item != null) {
            holder.mTvPlateNo.setText(item.vanNumber);

            // No fixed decimal places are forced here. A value of 12.5 is inserted as "12.5",
            // unlike the two-place format in InvoiceRecordNewAdapter.
            String openAmout = context.getResources().getString(R.string.text_invoice_amount_yuan,String.valueOf(item.amount));
            holder.mTvOpenAmount.setText(openAmout);
            holder.mTvPrintNo.setText(item.printVum);
            holder.mTvBillTitle.setText(item.title);
        }
        if(editable) {
            // The position tag is rewritten on each bind because a recycled button may still carry
            // the index of the row it showed before.
            holder.mBtnEdit.setTag(position);
            holder.mBtnEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Edit has no per-item action here; the click only closes the host screen.
                    try {
                        if(activity != null) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.mBtnDelete.setTag(position);
            holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The index comes from the tag, not the getView parameter, so the handler
                        // matches the position the button was last bound to.
                        int position = ((Integer)v.getTag()).intValue();
                        deleteRecord(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Nothing here makes the buttons visible again, so this relies on editable staying the
            // same for the adapter's lifetime.
            holder.mBtnDelete.setVisibility(View.GONE);;
            holder.mBtnEdit.setVisibility(View.GONE);
        }

        return convertView;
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
                            // Index removal keeps both lists aligned only if they started in the
                            // same order. For example, deleting index 1 from [A, B, C] leaves [A,
                            // C] in each.
                            InvoiceCache.openItems.remove(position);
                            removeAt(position);
                            // When the last open entry is gone the screen closes rather than
                            // showing an empty list. An out-of-range index is caught below and
                            // only printed.
                            if(InvoiceCache.openItems.size() == 0 && activity != null){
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

    /**
     * Holds one row's views so recycled rows skip repeated lookups; the constructor fills the
     * fields through ButterKnife.
     */
    static class ViewHolder {
        @Bind(R.id.tv_plate_no)
        TextView mTvPlateNo;
        @Bind(R.id.tv_open_amount)
        TextView mTvOpenAmount;
        @Bind(R.id.tv_print_no)
        TextView mTvPrintNo;
        @Bind(R.id.tv_bill_title)
        TextView mTvBillTitle;
        @Bind(R.id.btn_edit)
        Button mBtnEdit;
        @Bind(R.id.btn_delete)
        Button mBtnDelete;

        ViewHolder(View parent) {

            ButterKnife.bind(this, parent);
        }
    }
}
