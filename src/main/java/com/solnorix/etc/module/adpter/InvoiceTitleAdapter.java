/*
 * Lists invoice titles, each row showing the name and tax number through format strings plus
 * either a check-state icon or a "more" icon. The public showMore flag picks which of those icons
 * every row shows. Changing the flag affects only rows bound afterwards, so the caller refreshes
 * the list after setting it. The caller's list is held by reference and changed in place by
 * addTitles and clearTitles. getTitleCount returns 0 for a null list.
 */
package com.solnorix.etc.module.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.model.entities.InvoiceTitleInfo;

import java.util.List;

public class InvoiceTitleAdapter extends BaseAdapter {
    private Context context;
    private List<InvoiceTitleInfo> titles;

    /**
     * Read in getView for each row. When true, every row hides its status icon and shows the more
     * icon.
     */
    public boolean showMore;

    public InvoiceTitleAdapter(Context context, List<InvoiceTitleInfo> titles) {
        this.context = context;
        this.titles = titles;
    }

    public void addTitles(List<InvoiceTitleInfo> titles) {
        if (this.titles != null && titles != null) {
            this.titles.addAll(titles);
        }
    }

    public void clearTitles () {
        if (this.titles != null) {
            this.titles.clear();
        }
    }

    public int getTitleCount () {
        return this.titles != null ? this.titles.size() : 0;
    }


    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_invoice_title_info,parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // titleName is substituted into invoice_title_item and titleTax into invoice_sn_item.
        InvoiceTitleInfo info = titles.get(position);
        viewHolder.mTvTitle.setText(context.getString(R.string.invoice_title_item, info.titleName));
        viewHolder.mTvNumber.setText(context.getString(R.string.invoice_sn_item, info.titleTax));
        // isChoose picks the check or no drawable. Both branches set an image so a recycled row
        // doesn't keep the previous title's icon.
        if (info.isChoose) {
            viewHolder.mIvStatus.setImageResource(R.drawable.check);
        } else {
            viewHolder.mIvStatus.setImageResource(R.drawable.no);
        }
        // Both visibilities are set on every bind, so flipping showMore and refreshing switches
        // rows that are already on screen.
        if (showMore) {
            viewHolder.mIvStatus.setVisibility(View.GONE);
            viewHolder.mIvMore.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIvStatus.setVisibility(View.VISIBLE);
            viewHolder.mIvMore.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's views, filled by ButterKnife.bind in the constructor.
     */
    static class ViewHolder {
        @Bind(R.id.iv_status)
        ImageView mIvStatus;
        @Bind(R.id.iv_more)
        ImageView mIvMore;
        @Bind(com.solnorix.commons.R.id.tv_title)
        TextView mTvTitle;
        @Bind(R.id.tv_card_no)
        TextView mTvNumber;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
