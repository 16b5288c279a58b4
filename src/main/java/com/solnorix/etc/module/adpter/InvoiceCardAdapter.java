/*
 * Lists invoice cards, one row per card with its plate number and card face number. Each row also
 * shows either the bound invoice title or, when there is none, a label that opens
 * EtcInvoiceBindTitleActivity for that card. The adapter holds the caller's list by reference, and
 * addCards and clearCards change it in place. Neither of them notifies the view, so the caller
 * calls notifyDataSetChanged to refresh. getCardCount returns 0 for a null list, while the adapter
 * overrides read the list directly.
 */
package com.solnorix.etc.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.InvoiceCard;
import com.solnorix.etc.module.charge.EtcInvoiceBindTitleActivity;

import java.util.List;

public class InvoiceCardAdapter extends BaseAdapter {
    private Context context;
    private List<InvoiceCard> cards;


    public InvoiceCardAdapter(Context context, List<InvoiceCard> cards) {
        this.context = context;
        this.cards = cards;
    }

    /**
     * Appends only when both lists are non-null. The items go into the list given to the
     * constructor, so the caller's list grows too.
     */
    public void addCards(List<InvoiceCard> cards) {
        if (this.cards != null && cards != null) {
            this.cards.addAll(cards);
        }
    }

    public void clearCards () {
        if (this.cards != null) {
            this.cards.clear();
        }
    }

    public int getCardCount () {
        return this.cards != null ? this.cards.size() : 0;
    }



    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_invoice_card_info, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InvoiceCard card = cards.get(position);

        viewHolder.mTvPlateNumber.setText(card.vanNumber);
        viewHolder.mTvCardNo.setText(card.cardFaceNubmer);

        // A null or empty title hides the content view and shows the label that leads to binding;
        // otherwise the title is shown and the label hidden. Both branches set both visibilities
        // so a recycled row doesn't keep the previous card's state.
        if (TextUtils.isEmpty(card.invoiceTitleName)) {
            viewHolder.mTvContactContent.setVisibility(View.GONE);
            viewHolder.mTvToLabelContact.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTvContactContent.setVisibility(View.VISIBLE);
            viewHolder.mTvToLabelContact.setVisibility(View.GONE);
            viewHolder.mTvContactContent.setText(card.invoiceTitleName);
        }

        // The card travels in the label's tag and the listener reads it back from v. The listener
        // is therefore reassigned on every bind, and a recycled row opens the screen for the card
        // it currently shows.
        viewHolder.mTvToLabelContact.setTag(card);
        viewHolder.mTvToLabelContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvoiceCard card = (InvoiceCard) v.getTag();
                // The extras "card_no" and "vanNumber" carry the card face number and plate
                // number. The activity is started from the context given to the constructor.
                Intent intent = new Intent(context, EtcInvoiceBindTitleActivity.class);
                intent.putExtra("card_no", card.cardFaceNubmer);
                intent.putExtra("vanNumber", card.vanNumber);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views, filled by ButterKnife.bind in the constructor.
     */
    static class ViewHolder {
        @Bind(R.id.tv_plate_number)
        TextView mTvPlateNumber;
        @Bind(R.id.tv_card_no)
        TextView mTvCardNo;
        @Bind(R.id.tv_contact_content)
        TextView mTvContactContent;
        @Bind(R.id.tv_label_contact)
        TextView mTvToLabelContact;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
