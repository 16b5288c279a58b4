/*
 * Feeds a list of charge cards into list rows, showing owner, plate and card number, plus a status
 * label and a toggle button for each row. The card list is shared with the caller and changed in
 * place by addCards, clearCards and the toggles. The select flag on each card is the selection
 * state that getSelectedCards later reads. getView reuses rows through a holder stored as the row
 * tag. setCheckable and setHideActions only affect rows drawn after they are set, since neither
 * calls notifyDataSetChanged.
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
import com.solnorix.etc.model.entities.ChargeCardInfo;

import java.util.ArrayList;
import java.util.List;

public class LoanPrivilegeManageAdapter extends BaseAdapter {

    private Context context;

    private List<ChargeCardInfo> cards;

    public LoanPrivilegeManageAdapter(Context context, List<ChargeCardInfo> cards) {
        this.context = context;
        this.cards = cards;
    }

    /**
     * Appends to the same list the adapter was built with and does not refresh the list view, so
     * callers need notifyDataSetChanged afterwards to see the new rows.
     */
    public void addCards(List<ChargeCardInfo> newCards) {
        if (cards != null && newCards != null) {
            cards.addAll(newCards);
        }
    }

    public void clearCards() {
        if (cards != null) {
            cards.clear();
        }
    }

    public int cardCount() {
        return cards != null ? cards.size() : 0;
    }

    /**
     * Walks the cards in order and collects those with select set, so the result keeps list order.
     * It returns an empty list, never null, when there are no cards or none is chosen.
     */
    public List<ChargeCardInfo> getSelectedCards() {
        List<ChargeCardInfo> result = new ArrayList<>();

        if (cards != null && cards.size() > 0) {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).select) {
                    result.add(cards.get(i));
                }
            }
        }

        return result;
    }

    /**
     * Sets or clears select on eligible cards only, then redraws. For example, with statuses 0, 1,
     * 4 and value true, the first and third cards become selected and the second keeps whatever
     * flag it had.
     */
    public void setAllSelected(boolean value) {

        if (cards != null && cards.size() > 0) {
            for (int i = 0; i < cards.size(); i++) {
                // only cards with status 0, 3 or 4 can be selected
                if (cards.get(i).whiteBarStatus == 0 || cards.get(i).whiteBarStatus == 3
                        || cards.get(i).whiteBarStatus == 4) {
                    cards.get(i).select = value;
                }
            }
            notifyDataSetChanged();
        }

    }

    private boolean checkable = false;
    private boolean hideActions = false;

    public void setCheckable(boolean value) {
        checkable = value;
    }

    public void setHideActions(boolean value) {
        hideActions = value;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when cards are added or cleared.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ViewHolder vh;

        // A new row is inflated and its holder stored as the tag. A recycled row brings its holder
        // back through that tag, so views are looked up once per row.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_loan, viewGroup, false);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        ChargeCardInfo cardInfo = cards.get(i);

        if (cardInfo != null) {
            vh.mTvCardOwner.setText(cardInfo.getCardUserName());
            vh.mTvPlateNumber.setText(cardInfo.getVanNumber());
            vh.mTvCardNumber.setText(cardInfo.getCardNo());

            // With actions hidden, both the button and the status label are removed whatever the
            // status or checkable setting.
            if (hideActions) {
                vh.mBtnCheckout.setVisibility(View.GONE);
                vh.mTvState.setVisibility(View.GONE);
            } else {

                if (cardInfo.whiteBarStatus == 1) {
                    vh.mTvState.setText(context.getResources().getString(R.string.loan_apply_check_ing));
                    vh.mTvState.setTextColor(context.getResources().getColor(R.color.color_ff6a10));
                }

                if (cardInfo.whiteBarStatus == 2) {
                    vh.mTvState.setText(context.getResources().getString(R.string.tab_loan_open));
                    vh.mTvState.setTextColor(context.getResources().getColor(R.color.color_ff6a10));
                }

                if (cardInfo.whiteBarStatus == 3) {
                    vh.mTvState.setText(context.getResources().getString(R.string.iou_status_close));
                    vh.mTvState.setTextColor(context.getResources().getColor(R.color.color_ff6a10));
                }

                if (cardInfo.whiteBarStatus == 4) {
                    vh.mTvState.setText(context.getResources().getString(R.string.loan_apply_check_fail));
                    vh.mTvState.setTextColor(context.getResources().getColor(R.color.color_ff6a10));
                }

                // Outside checkable mode the label shows only for statuses 1, 3 and 4, and any
                // other status hides it.
                if (cardInfo.whiteBarStatus == 1 || cardInfo.whiteBarStatus == 4 || cardInfo.whiteBarStatus == 3) {
                    vh.mTvState.setVisibility(View.VISIBLE);
                } else {
                    vh.mTvState.setVisibility(View.GONE);
                }

                // In checkable mode this overrides the visibility chosen above: status 1 rows show
                // the label and no button, and every other status shows the button and hides the
                // label. For example, a status 3 row ends with the button visible and the label
                // gone.
                if (checkable) {
                    if (cardInfo.whiteBarStatus == 1) {
                        vh.mBtnCheckout.setVisibility(View.GONE);
                        vh.mTvState.setVisibility(View.VISIBLE);
                    } else {
                        vh.mBtnCheckout.setVisibility(View.VISIBLE);
                        vh.mTvState.setVisibility(View.GONE);
                    }
                } else {
                    vh.mBtnCheckout.setVisibility(View.GONE);
                }

            }

            // the button carries its item position for the click handler
            vh.mBtnCheckout.setTag(i);
            // The background follows the card's select flag each time the row is drawn, so a
            // recycled row never keeps the previous card's look.
            if (cardInfo.select) {
                vh.mBtnCheckout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yes));
            } else {
                vh.mBtnCheckout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.no));
            }
            // The listener reads the position from the tag set above rather than capturing i, and
            // flips the card's select flag together with the button background without redrawing
            // the list. The bounds check and the catch stop a stale tag or a shrunken list from
            // crashing the click, and such failures are only printed.
            vh.mBtnCheckout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int position = Integer.parseInt(view.getTag().toString());

                        if (cards != null && position < cards.size()) {
                            if (cards.get(position).select) {
                                cards.get(position).select = false;
                                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.no));
                            } else {
                                cards.get(position).select = true;
                                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yes));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }


        return view;
    }

    /**
     * Holds the five row views. ButterKnife.bind fills them through this class's ViewBinder when
     * the holder is created.
     */
    static class ViewHolder {
        @Bind(R.id.tv_card_owner)
        TextView mTvCardOwner;
        @Bind(R.id.tv_plate_number)
        TextView mTvPlateNumber;
        @Bind(R.id.tv_card_number)
        TextView mTvCardNumber;
        @Bind(R.id.tv_state)
        TextView mTvState;
        @Bind(R.id.tv_checkout)
        Button mBtnCheckout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
