/*
 * Shows one row per card with a plate number, a selection mark and an editable recharge amount,
 * and keeps the card objects and a running total in step with user input. getView reuses each
 * row's ViewHolder and its AmountTextWatcher, pointing the watcher at the row's current position
 * before filling the text, so typed amounts land in the right card. Selection toggles, typed
 * amounts and removals call updateTotal, which writes the sum from getTotalAmount into the view
 * given to setTotalAmountView. selectedPosition is shared by the touch listener and getView, so
 * input focus can be put back after notifyDataSetChanged rebuilds the rows.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.widget.adapter.ListBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BatchRechargeAdapter extends ListBaseAdapter<ChargeCardInfo> {

    /**
     * When true, rows show the selection mark and a tap on a row toggles its card. setSelectMode
     * only stores the flag, so rows show a change at their next rebind.
     */
    private boolean selectMode;
    private TextView totalAmountView;
    /**
     * Position of the row whose amount field was last touched, or -1 for none. getView gives that
     * row focus and clears focus on all other rows.
     */
    private int selectedPosition = -1;

    public BatchRechargeAdapter(Context context, List<ChargeCardInfo> items) {
        super(context, items);
        selectMode = false;
    }

    public void setTotalAmountView(final TextView totalAmountView) {
        this.totalAmountView = totalAmountView;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_batch_recharge, parent, false);
            holder = new ViewHolder(view);

            // Remember the row whose input was touched so its focus can be restored after rebinding
            holder.mEtCharge.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The tag is the position stored on the field in getView. Returning false lets
                    // the field still take focus and handle the touch as usual.
                    selectedPosition = (Integer) v.getTag();
                    return false;
                }
            });

            // One watcher is made per inflated row and added once. Recycled rows keep it and only
            // change its position.
            holder.textWatcher = new AmountTextWatcher();
            holder.mEtCharge.addTextChangedListener(holder.textWatcher);
            holder.textWatcher.setPosition(position);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // The position is updated before setText below, so the watcher fires for the card now
            // shown. Because the text matches that card's amount, the card stays unchanged.
            holder.textWatcher.setPosition(position);
        }

        ChargeCardInfo card = items.get(position);
        holder.mTvVehiclePlateNumber.setText(card.getVanNumber());

        if (selectMode) {
            holder.mTvSelectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mTvSelectIcon.setVisibility(View.GONE);
        }

        if (card.select) {
            holder.mTvSelectIcon.setBackgroundResource(R.drawable.yes);
        } else {
            holder.mTvSelectIcon.setBackgroundResource(R.drawable.no);
        }

        // The row keeps its position as a tag so the click logic can find which card to toggle.
        holder.mLlSelectItem.setTag(position);
        holder.mLlSelectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (selectMode) {
                        // In select mode the tapped card's flag flips, the total is recomputed and
                        // all rows rebind to show the new mark.
                        int pos = Integer.parseInt(v.getTag().toString());
                        if (items != null && pos < items.size()) {
                            items.get(pos).select = !items.get(pos).select;
                            updateTotal();
                            notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Zero is shown as an empty field, matching the watcher, which maps an empty field back to
        // 0.
        if (card.amount == 0) {
            holder.mEtCharge.setText("");
        } else {
            holder.mEtCharge.setText(String.valueOf(card.amount));
        }

        holder.mEtCharge.setTag(position);
        // Moves the cursor to the end so typing continues after the existing digits; for example,
        // a field holding 200 gets its cursor after the last 0.
        if (position == selectedPosition) {
            holder.mEtCharge.requestFocus();
            holder.mEtCharge.setSelection(holder.mEtCharge.getText().length());
        } else {
            holder.mEtCharge.clearFocus();
        }

        return view;
    }

    /**
     * Writes a row's edited amount back into the card at its current position. The total is
     * refreshed only when the value really changed, so rebinding does not cause needless updates.
     */
    class AmountTextWatcher implements TextWatcher {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String amount = s.toString();

            // Positions beyond the list are ignored, for instance after the list shrank while a
            // row still holds an old position.
            if (position < items.size()) {
                ChargeCardInfo chargeCardInfo = items.get(position);

                if (TextUtils.isEmpty(amount)) {
                    if (chargeCardInfo.amount != 0) {
                        chargeCardInfo.amount = 0;
                        updateTotal();
                    }
                } else if (!TextUtils.isEmpty(s) && chargeCardInfo.amount != Integer.parseInt(amount)) {
                    chargeCardInfo.amount = Integer.parseInt(amount);
                    updateTotal();
                }
            }

        }
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until setTotalAmountView has been called. The sum is passed as text into a
     * formatted string resource and rendered as HTML.
     */
    public void updateTotal() {
        if (totalAmountView != null) {
            totalAmountView.setText(Html.fromHtml(context.getString(R.string.batch_amount_text, String.valueOf(getTotalAmount()))));
        }
    }

    public void setSelectMode(boolean mode) {
        selectMode = mode;
    }

    /**
     * Sets every card's flag to the given value and rebinds. A null or empty list is left as it
     * is.
     */
    public void selectAll(boolean select) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).select = select;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Applies one amount to every selected card and leaves unselected cards with their own
     * amounts, then rebinds the rows.
     */
    public void setAmountForSelected(int amount) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).select) {
                    items.get(i).amount = amount;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Adds up every card's amount, selected or not, as a float. For example, 100 and 50 give
     * 150.0, which updateTotal shows as "150.0".
     */
    public float getTotalAmount() {
        float total = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                try {
                    total += Float.valueOf(items.get(i).amount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return total;
    }

    /**
     * Keeps only the cards whose flag is off, rebuilding the adapter's list in place so its
     * reference stays the same, then rebinds and refreshes the total.
     */
    public void removeUnselected() {
        List<ChargeCardInfo> list = new ArrayList<ChargeCardInfo>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).select) {
                    list.add(items.get(i));
                    selectedPosition = -1;
                }
            }

            items.clear();
            items.addAll(list);
            notifyDataSetChanged();

            updateTotal();
        }
    }

    /**
     * Counts the cards whose select flag is set. A null or empty list gives 0.
     */
    public int getSelectedCount() {
        int selectCount = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).select) {
                    selectCount++;
                }
            }
        }
        return selectCount;
    }

    static class ViewHolder {

        @Bind(R.id.tv_select_icon)
        TextView mTvSelectIcon;
        @Bind(R.id.tv_vehicle_plate_number)
        TextView mTvVehiclePlateNumber;
        @Bind(R.id.et_charge)
        EditText mEtCharge;
        @Bind(R.id.ll_select_item)
        LinearLayout mLlSelectItem;

        /**
         * Created in getView, not by the binder, so it stays with the holder across recycling.
         */
        AmountTextWatcher textWatcher;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
