/*
 * Copies each view that an invoice order list row needs into the matching public field of an
 * InvoiceOrderAdapter.ViewHolder, and clears those fields again later. bind looks up every view by
 * its resource id under the given source and casts it to the field's type. unbind sets the same
 * sixteen fields back to null. The field names and ids here must stay in step with the @Bind
 * annotations in the holder, because the holder's constructor reaches this class through
 * ButterKnife.bind.
 */
package com.solnorix.etc.module.charge;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalvonix.enterprise.R;

/**
 * The type bound to InvoiceOrderAdapter.ViewHolder guarantees that every field assigned below
 * exists on target, whether it is that holder or a subclass of it.
 */
public class InvoiceOrderAdapter$ViewHolder$$ViewBinder<T extends InvoiceOrderAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines first finds the view by id under source, then casts it to the target
   * field's type. With ButterKnife's required lookup, a missing id fails at once with the quoted
   * field description in the error, instead of leaving a null field. The single local view
   * variable is reused for every lookup, so the order of the pairs does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_order_id, "field 'tvOrderId'");
    target.tvOrderId = finder.castView(view, R.id.tv_order_id, "field 'tvOrderId'");
    view = finder.findRequiredView(source, R.id.tv_order_date, "field 'tvOrderDate'");
    target.tvOrderDate = finder.castView(view, R.id.tv_order_date, "field 'tvOrderDate'");
    view = finder.findRequiredView(source, R.id.tv_invoice_title, "field 'tvInvoiceTitle'");
    target.tvInvoiceTitle = finder.castView(view, R.id.tv_invoice_title, "field 'tvInvoiceTitle'");
    view = finder.findRequiredView(source, R.id.tv_invoice_receiver, "field 'tvInvoiceRcv'");
    target.tvInvoiceRcv = finder.castView(view, R.id.tv_invoice_receiver, "field 'tvInvoiceRcv'");
    view = finder.findRequiredView(source, R.id.tv_invoice_phone, "field 'tvInvoicePhone'");
    target.tvInvoicePhone = finder.castView(view, R.id.tv_invoice_phone, "field 'tvInvoicePhone'");
    view = finder.findRequiredView(source, R.id.tv_invoice_address, "field 'tvInvoiceAdd'");
    target.tvInvoiceAdd = finder.castView(view, R.id.tv_invoice_address, "field 'tvInvoiceAdd'");
    view = finder.findRequiredView(source, R.id.tv_invoice_amount, "field 'tvInvoiceAmount'");
    target.tvInvoiceAmount = finder.castView(view, R.id.tv_invoice_amount, "field 'tvInvoiceAmount'");
    view = finder.findRequiredView(source, R.id.tv_invoice_status_desc, "field 'tvInvoiceStat'");
    target.tvInvoiceStat = finder.castView(view, R.id.tv_invoice_status_desc, "field 'tvInvoiceStat'");
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay'");
    target.btnPay = finder.castView(view, R.id.btn_pay, "field 'btnPay'");
    view = finder.findRequiredView(source, R.id.ll_more_order_info, "field 'llMoreOrderInfo'");
    target.llMoreOrderInfo = finder.castView(view, R.id.ll_more_order_info, "field 'llMoreOrderInfo'");
    view = finder.findRequiredView(source, R.id.tv_order_info, "field 'tvOrderInfo'");
    target.tvOrderInfo = finder.castView(view, R.id.tv_order_info, "field 'tvOrderInfo'");
    view = finder.findRequiredView(source, R.id.ll_express_company, "field 'llExpressCompany'");
    target.llExpressCompany = finder.castView(view, R.id.ll_express_company, "field 'llExpressCompany'");
    view = finder.findRequiredView(source, R.id.tv_express_company_name, "field 'tvExpressCompanyName'");
    target.tvExpressCompanyName = finder.castView(view, R.id.tv_express_company_name, "field 'tvExpressCompanyName'");
    view = finder.findRequiredView(source, R.id.ll_express_order, "field 'llExpressOrder'");
    target.llExpressOrder = finder.castView(view, R.id.ll_express_order, "field 'llExpressOrder'");
    view = finder.findRequiredView(source, R.id.tv_express_order_id, "field 'tvExpressOrderId'");
    target.tvExpressOrderId = finder.castView(view, R.id.tv_express_order_id, "field 'tvExpressOrderId'");
    view = finder.findRequiredView(source, R.id.tv_order_track, "field 'tvOrderTrack'");
    target.tvOrderTrack = finder.castView(view, R.id.tv_order_track, "field 'tvOrderTrack'");
  }

  /**
   * Drops every reference taken in bind, so a holder kept after its row is gone no longer holds on
   * to those views; any use of a holder field after this call sees null.
   */
  @Override public void unbind(T target) {
    target.tvOrderId = null;
    target.tvOrderDate = null;
    target.tvInvoiceTitle = null;
    target.tvInvoiceRcv = null;
    target.tvInvoicePhone = null;
    target.tvInvoiceAdd = null;
    target.tvInvoiceAmount = null;
    target.tvInvoiceStat = null;
    target.btnPay = null;
    target.llMoreOrderInfo = null;
    target.tvOrderInfo = null;
    target.llExpressCompany = null;
    target.tvExpressCompanyName = null;
    target.llExpressOrder = null;
    target.tvExpressOrderId = null;
    target.tvOrderTrack = null;
  }
}
