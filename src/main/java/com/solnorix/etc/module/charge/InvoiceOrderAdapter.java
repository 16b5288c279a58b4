/*
 * Feeds a list view with invoice orders, one row per order, and starts payment or tracking from a
 * row. getView reuses or builds a ViewHolder, fills its views from the order at that position and
 * shows the controls that depend on the order's status. The shared itemClickListener reads the
 * order back from the tapped view's tag. startPayment records the order's id, amount and source id
 * before launching the payment, so getPayParams can later return them, and it tells the hosting
 * activity to reload its tabs. The list passed in is held both by this class and by the
 * ArrayAdapter base, so changes made through addOrders and clearOrders are seen by both.
 */
package com.solnorix.etc.module.charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;
import com.solnorix.etc.constanct.DateFormats;
import com.solnorix.etc.model.InvoiceCache;
import com.solnorix.etc.model.entities.InvoiceOrder;
import com.solnorix.etc.module.open.EtcInvoiceListOrderActivity;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.etc.utils.PluginLauncher;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class InvoiceOrderAdapter extends ArrayAdapter {

    /**
     * Payee value passed to every payment launch and returned by getPayParams; nothing in this
     * class reassigns it.
     */
    private String payee = "1_1";
    /**
     * Order id and amount of the last payment started here, kept for getPayParams; both stay empty
     * until a pay button is tapped.
     */
    private String orderId = "";
    private String amount = "";
    /**
     * Source id of the last payment started here; it is null until startPayment runs.
     */
    public String sourceId;
    /**
     * When true, every row shows the express company and express number lines. It is read on each
     * getView, so callers must refresh the list after calling setExpressVisible.
     */
    private boolean expressVisible = false;
    private Context context;
    /**
     * Used to open the merged-items screen, the payment and the tracking page; if it is an
     * InvoiceOrdersActivity, it is also flagged for reload after a payment starts.
     */
    private Activity activity;
    private List<InvoiceOrder> orders;

    @Override
    public Object getItem(int i) {
        // Goes through getOrder, so a position past the end gives null instead of an exception.
        return getOrder(i);
    }

    public InvoiceOrderAdapter(Context context, List<InvoiceOrder> invoiceOrderList, Activity activity) {
        // Resource id -1 is never inflated because getView is overridden; the same list goes to
        // the base class, so super.getItem reads what the orders field holds.
        super(context, -1, invoiceOrderList);
        this.context = context;
        this.orders = invoiceOrderList;
        this.activity = activity;

    }

    @Override
    public int getCount() {
        return (null == orders ? 0 : orders.size());
    }

    public InvoiceOrder getOrder(int position) {
        // Returns null for any position at or past getCount, e.g. position 5 when there are 5
        // orders.
        return (position < getCount() ? (InvoiceOrder) super.getItem(position) : null);
    }

    /**
     * Appends straight to the shared list without notifying the list view, so the caller must call
     * notifyDataSetChanged afterwards; a null argument or a null list is ignored.
     */
    public void addOrders(List<InvoiceOrder> orderList) {
        if (null != orders && null != orderList) {
            orders.addAll(orderList);
        }
    }

    /**
     * Empties the shared list without notifying the list view; the caller must refresh it
     * afterwards.
     */
    public void clearOrders() {
        if (null != orders) {
            orders.clear();
        }
    }

    public int getOrderCount() {
        return (null == orders ? 0 : orders.size());
    }

    public void setExpressVisible(boolean visible) {
        expressVisible = visible;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and stores its holder in the view tag; a recycled row
        // reuses the tag and builds a holder only if the tag is empty.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_invoice_order, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
        }
        InvoiceOrder order = getOrder(position);
        if (null == order) {
            return null;
        }
        // Any exception while filling the row is printed, and the partly filled view is still
        // returned.
        try {
            // Orders that carry merged items show a tappable line with their count, e.g. three
            // items put "3" into the order_merge_number_tip format.
            if (order.invoiceInfos != null && order.invoiceInfos.size() > 0) {

                viewHolder.llMoreOrderInfo.setVisibility(View.VISIBLE);
                String numStr = String.valueOf(order.invoiceInfos.size());
                String text = String.format(context.getResources().getString(R.string.order_merge_number_tip), numStr);
                viewHolder.tvOrderInfo.setText(text);
                // Storing the position means the listener looks up the order at tap time, so a
                // recycled row opens its current order.
                viewHolder.llMoreOrderInfo.setTag(position);
                viewHolder.llMoreOrderInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int position = (int) v.getTag();
                            InvoiceOrder order = getOrder(position);
                            if (null != order) {
                                // The merged items are handed over through InvoiceCache before the
                                // list screen starts, and "edit" is passed as false.
                                InvoiceCache.setInvoiceItems(order.invoiceInfos);
                                Intent intent = new Intent(activity, EtcInvoiceListOrderActivity.class);
                                intent.putExtra("edit", false);
                                activity.startActivity(intent);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            } else {
                viewHolder.llMoreOrderInfo.setVisibility(View.GONE);
            }

            // Both branches set both express lines, because a recycled row may still carry the
            // visibility from its previous order.
            if (expressVisible) {
                viewHolder.llExpressCompany.setVisibility(View.VISIBLE);
                viewHolder.llExpressOrder.setVisibility(View.VISIBLE);

                viewHolder.tvExpressCompanyName.setText(order.expressCompany);
                viewHolder.tvExpressOrderId.setText(order.expressNumber);
            } else {
                viewHolder.llExpressCompany.setVisibility(View.GONE);
                viewHolder.llExpressOrder.setVisibility(View.GONE);
            }

            // 订单编号超过8位时只显示第8位之后的部分
            if (order.orderId.length() > 8) {
                // Example: a 12-character id such as "ABCDEFGH1234" shows only "1234".
                viewHolder.tvOrderId.setText(order.orderId.substring(8));
            } else {
                viewHolder.tvOrderId.setText(order.orderId);
            }
            // depositTime is read as epoch milliseconds by new Date.
            viewHolder.tvOrderDate.setText(DateFormats.dateFormat.format(new Date(order.depositTime)));

            viewHolder.tvInvoiceTitle.setText(order.title);
            viewHolder.tvInvoiceRcv.setText(order.username);
            viewHolder.tvInvoicePhone.setText(order.phone);
            viewHolder.tvInvoiceAdd.setText(order.address);
            // The row shows relationMoney, while the pay button sends order.amount.
            viewHolder.tvInvoiceAmount.setText(String.format(context.getResources().getString(R.string.text_invoice_amount_yuan), String.valueOf(order.relationMoney)));

            // Every case sets the visibility of the status text, the pay button and the track
            // link, so a recycled row never keeps controls from another status. Status 3 shows
            // only the pay button, 4 the paid text and the track link, 5 the cancelled text, and
            // any other value shows none of them.
            switch (order.status) {
                case 3: // 待支付
                    viewHolder.tvInvoiceStat.setVisibility(View.GONE);
                    viewHolder.btnPay.setVisibility(View.VISIBLE);
                    viewHolder.btnPay.setOnClickListener(itemClickListener);
                    // The order itself goes into the tag, and itemClickListener reads it back from
                    // there.
                    viewHolder.btnPay.setTag(order);
                    viewHolder.tvOrderTrack.setVisibility(View.GONE);
                    break;
                case 4:
                    viewHolder.tvInvoiceStat.setText(context.getResources().getString(R.string.tab_invoice_order_paid));
                    viewHolder.tvInvoiceStat.setVisibility(View.VISIBLE);
                    viewHolder.btnPay.setVisibility(View.GONE);
                    viewHolder.tvOrderTrack.setVisibility(View.VISIBLE);
                    viewHolder.tvOrderTrack.setOnClickListener(itemClickListener);
                    viewHolder.tvOrderTrack.setTag(order);
                    break;
                case 5: // 已取消
                    viewHolder.tvInvoiceStat.setText(context.getResources().getString(R.string.tab_invoice_order_cancelled));
                    viewHolder.tvInvoiceStat.setVisibility(View.VISIBLE);
                    viewHolder.btnPay.setVisibility(View.GONE);
                    viewHolder.tvOrderTrack.setVisibility(View.GONE);
                    break;
                default:
                    viewHolder.tvInvoiceStat.setVisibility(View.GONE);
                    viewHolder.btnPay.setVisibility(View.GONE);
                    viewHolder.tvOrderTrack.setVisibility(View.GONE);
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    /**
     * Shared by the pay button and the track link of every row. It tells them apart by view id,
     * takes the order from the view tag, and does nothing if the tag is null.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            InvoiceOrder order = (InvoiceOrder) v.getTag();
            if (null != order) {
                switch (v.getId()) {
                    case R.id.tv_order_track:
                        // The tracking URL is the online-config base followed by the full order
                        // id, not the shortened id shown in the row; when no base is configured,
                        // nothing opens.
                        String urlBase = AppUtils.getOnlineConfig("etc_invoice_logistics_track_url", "");
                        if (!TextUtils.isEmpty(urlBase)) {
                            AppUtils.openWebPage(activity, urlBase + order.orderId);
                        }
                        break;
                    case R.id.btn_pay:
                        startPayment(activity, order.orderId, String.valueOf(order.amount), payee, order.sourceId);
                        break;
                }
            }
        }
    };

    /**
     * Saves the values before launching, so getPayParams can return them once the payment result
     * comes back to the host activity; "100009" is passed unchanged to the plugin launcher.
     */
    private void startPayment(Activity activity, String orderId, String amount, String payee, String sourceId) {
        this.orderId = orderId;
        this.amount = amount;
        this.sourceId = sourceId;

        PluginLauncher.launch(activity, orderId, amount, payee, sourceId, "100009");

        // Reload flags are set right after the launch, whatever the payment's outcome.
        if (this.activity instanceof InvoiceOrdersActivity) {
            ((InvoiceOrdersActivity) this.activity).markTabsForReload();
        }
    }

    /**
     * Builds a new map on each call from the last startPayment values; before any payment, orderId
     * and amount are empty and sourceId is null.
     */
    public HashMap<String, String> getPayParams() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("orderId", orderId);
        param.put("amount", amount);
        param.put("payee", payee);
        param.put("sourceId", sourceId);

        return param;
    }

    /**
     * Holds one row's views; its field names and ids must match those in
     * InvoiceOrderAdapter$ViewHolder$$ViewBinder.
     */
    class ViewHolder {

        @Bind(R.id.tv_order_id)
        public TextView tvOrderId;
        @Bind(R.id.tv_order_date)
        public TextView tvOrderDate;
        @Bind(R.id.tv_invoice_title)
        public TextView tvInvoiceTitle;
        @Bind(R.id.tv_invoice_receiver)
        public TextView tvInvoiceRcv;
        @Bind(R.id.tv_invoice_phone)
        public TextView tvInvoicePhone;
        @Bind(R.id.tv_invoice_address)
        public TextView tvInvoiceAdd;
        @Bind(R.id.tv_invoice_amount)
        public TextView tvInvoiceAmount;
        @Bind(R.id.tv_invoice_status_desc)
        public TextView tvInvoiceStat;
        @Bind(R.id.btn_pay)
        public Button btnPay;
        @Bind(R.id.ll_more_order_info)
        public LinearLayout llMoreOrderInfo;
        @Bind(R.id.tv_order_info)
        public TextView tvOrderInfo;
        @Bind(R.id.ll_express_company)
        public LinearLayout llExpressCompany;
        @Bind(R.id.tv_express_company_name)
        public TextView tvExpressCompanyName;
        @Bind(R.id.ll_express_order)
        public LinearLayout llExpressOrder;
        @Bind(R.id.tv_express_order_id)
        public TextView tvExpressOrderId;
        @Bind(R.id.tv_order_track)
        public TextView tvOrderTrack;

        public ViewHolder(View view) {
            // Fills every @Bind field from the given row view, so a layout missing one of the ids
            // fails here, inside getView.
            ButterKnife.bind(this, view);
        }

    }
}
