/*
 * Backs a card picker where the user ticks up to maxSelectCount charge cards, optionally narrowed
 * by a substring search on getVanNumber(). allCards keeps every card, while the inherited items
 * list holds only the rows shown, which filter rebuilds from allCards. A row click flips the
 * card's select flag, recounts across allCards, updates the optional tip view and redraws the list
 * so unticked rows hide their checkbox at the limit. replaceCards loads a new card set and resets
 * the count.
 */
package com.solnorix.etc.module.enterprise;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.ChargeCardInfo;
import com.solnorix.widget.adapter.ListBaseAdapter;
import com.solnorix.widget.toast.ToastManager;

import java.util.ArrayList;
import java.util.List;

//注意这个Adapter不是通用的,是针对企业主充值选择做的
public class BatchRechargeSelectAdapter extends ListBaseAdapter<ChargeCardInfo> {
    /**
     * Full card set behind any filter; it holds the same card objects that filter puts into items,
     * so select flags set through items are seen here by countAllSelected.
     */
    private final List<ChargeCardInfo> allCards = new ArrayList<>();
    /**
     * Recounted from all cards after each click, so cards hidden by the filter are still
     * counted.
     */
    private int selectedCount = 0;
    private int maxSelectCount = 10;
    private TextView tipView;

    public BatchRechargeSelectAdapter(Context context, ArrayList<ChargeCardInfo> items) {
        super(context, items);
        allCards.addAll(items);
    }

    static class ViewHolder {
        @Bind(R.id.tv_other_info)
        TextView mTvOtherInfo;
        @Bind(R.id.tv_card_no)
        TextView mTvCardNo;
        @Bind(R.id.tv_select)
        TextView mTvSelect;
        @Bind(R.id.ll_item)
        LinearLayout mLlItem;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_batch_recharge_select, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ChargeCardInfo info = items.get(position);
        String otherInfo = "", cardNo = "";
        try {
            // A failure here is logged, and whatever was not formatted yet stays empty so the row
            // still renders.
            cardNo = String.format(context.getString(R.string.tv_card_no_format_ex), info.getCardNo());
            otherInfo = context.getString(R.string.etc_card_info_format, info.getVanNumber(), info.cardUserName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.mTvCardNo.setText(cardNo);
        holder.mTvOtherInfo.setText(Html.fromHtml(otherInfo));

        if (info.select) {
            //如果当前已选,显示打钩图标
            holder.mTvSelect.setVisibility(View.VISIBLE);
            holder.mTvSelect.setBackgroundResource(R.drawable.yes);
        } else {
            holder.mTvSelect.setBackgroundResource(R.drawable.no);
            // Unticked rows hide their checkbox once the limit is reached, e.g. with
            // maxSelectCount 10 and selectedCount 10 every unticked row loses its box, while
            // ticked rows keep theirs so they can still be cleared.
            if (maxSelectCount <= selectedCount) {
                //超出上限,隐藏
                holder.mTvSelect.setVisibility(View.GONE);
            } else {
                //未超出上限,显示
                holder.mTvSelect.setVisibility(View.VISIBLE);
            }
        }

        // The row view is recycled, so its current position is stored on it and read back at click
        // time.
        holder.mLlItem.setTag(position);
        holder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The bounds check drops clicks whose stored position is past the end of
                    // items, as can happen after filter shrinks the list.
                    int selectPos = Integer.parseInt(v.getTag().toString());
                    if (items != null && selectPos < items.size()) {
                        if (items.get(selectPos).select) {
                            items.get(selectPos).select = false;
                        } else {
                            if (maxSelectCount > selectedCount) {
                                items.get(selectPos).select = true;
                            }
                        }
                        // Counting over allCards instead of adding or subtracting one keeps cards
                        // hidden by the current filter in the total.
                        selectedCount = countAllSelected();
                        if (tipView != null) {
                            String selectTip = String.format(
                                    context.getString(R.string.select_recharge_card_tip), String.valueOf(selectedCount));
                            tipView.setText(selectTip);
                        }
                        // The toast also fires on the click that reaches the limit: with a limit
                        // of 10 and 9 ticked, ticking a tenth card makes selectedCount 10 and
                        // shows it.
                        if (maxSelectCount <= selectedCount) {
                            String maxTip = String.format(
                                    context.getString(R.string.batch_max_card_limit), String.valueOf(maxSelectCount));
                            ToastManager.getPrimaryManager().show(maxTip);
                        }
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    private int countAllSelected() {
        int count = 0;
        for (ChargeCardInfo card : allCards) {
            if (card != null && card.select) {
                count++;
            }
        }
        return count;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setTipView(TextView tipView) {
        this.tipView = tipView;
    }

    /**
     * An empty or null query restores every card; otherwise only cards whose getVanNumber()
     * contains the query as a case-sensitive substring are kept, e.g. "A12" keeps "XA123" but not
     * "a123". Select flags are left untouched.
     */
    public void filter(String vanNumber) {
        if (TextUtils.isEmpty(vanNumber)) {
            this.items.clear();
            this.items.addAll(allCards);
            notifyDataSetChanged();
        } else {
            List<ChargeCardInfo> filterResults = new ArrayList<>();
            for (ChargeCardInfo card : allCards) {
                if (card != null && card.getVanNumber().contains(vanNumber)) {
                    filterResults.add(card);
                }
            }
            this.items.clear();
            this.items.addAll(filterResults);
            notifyDataSetChanged();
        }
    }

    /**
     * Walks items, not allCards, so only ticked cards in the currently shown, possibly filtered,
     * list are returned.
     */
    public List<ChargeCardInfo> getSelectedCards() {
        List<ChargeCardInfo> selected = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).select) {
                    selected.add(items.get(i));
                }
            }
        }
        return selected;
    }

    /**
     * The parameter shadows the items field; addAll passes the new cards to the base adapter, and
     * only afterwards is allCards rebuilt from this.items so both lists agree.
     */
    public void replaceCards(List<ChargeCardInfo> items) {
        addAll(items);
        if (this.items != null) {
            allCards.clear();
            allCards.addAll(this.items);
            // The count and tip are reset to zero without reading the new cards' select flags.
            selectedCount = 0;
            if (tipView != null) {
                String selectTip = String.format(
                        context.getString(R.string.select_recharge_card_tip), String.valueOf(selectedCount));
                tipView.setText(selectTip);
            }
        }
    }
}
