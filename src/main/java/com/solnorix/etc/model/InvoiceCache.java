/*
 * Holds process-wide invoice state in static lists. openItems groups pending invoices by card
 * number, and invoiceItems mirrors the latest invoice query results. addInvoice either creates a
 * new group for a card or merges into the existing one, skipping orders already present and adding
 * their amounts. countDistinctPrefixes counts card-number prefixes across the pending groups.
 */
package com.solnorix.etc.model;

import com.solnorix.etc.model.entities.EtcInvoice;
import com.solnorix.etc.model.entities.InvoiceInfo;
import com.solnorix.etc.model.entities.OpenInvoiceItem;
import com.solnorix.etc.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 开票缓存
 */
public final class InvoiceCache {
    //开票抬头
    public static String title = "";
    /**
     * 待开票项目
     */
    public static List<OpenInvoiceItem> openItems = new ArrayList<>();

    /**
     * 开票查询项目
     */
    public static List<OpenInvoiceItem> invoiceItems = new ArrayList<>();

    /**
     * A null invoice is ignored. The title is applied only when a new group is created; merging
     * into an existing group keeps that group's title.
     */
    public static void addInvoice(EtcInvoice v, String title) {
        if (v == null) return;
        boolean bexist = false;
        OpenInvoiceItem item = null;
        for (int i = 0; i < openItems.size(); i++) {
            // Matching calls equals on each group's etcCard, so grouping is by exact card number.
            if (openItems.get(i).etcCard.equals(v.cardNo)) {
                item = openItems.get(i);
                mergeInvoice(item, v);
                bexist = true;
                break;
            }
        }

        if (!bexist) {
            item = new OpenInvoiceItem();
            item.etcCard = v.cardNo;
            item.vanNumber = v.vanNumber;
            item.cardName = v.cardName;
            item.title = title;

            try {
                // If v.amount does not parse as a float, the exception is printed and amount keeps
                // its default value.
                item.amount = Float.parseFloat(v.amount);
            } catch (Exception ecce) {
                ecce.printStackTrace();
            }
            item.printVum = v.vanNumber;
            item.invoices = new ArrayList<>();
            item.invoices.add(v);
            openItems.add(item);
        }
    }

    /**
     * An invoice whose orderNo already appears in the group is skipped, so adding the same invoice
     * twice does not double the amount. A group with a null invoices list is left unchanged.
     */
    private static void mergeInvoice(OpenInvoiceItem item, EtcInvoice v) {
        if (item.invoices != null) {
            boolean bexist = false;
            for (int i = 0; i < item.invoices.size(); i++) {
                if (item.invoices.get(i).orderNo.equals(v.orderNo)) {
                    bexist = true;
                    break;
                }
            }

            if (!bexist) {
                item.invoices.add(v);
                try {
                    // The running total is turned back into a string and summed with the new
                    // amount by AppUtils.addAmounts.
                    item.amount = AppUtils.addAmounts(String.valueOf(item.amount), v.amount);
                } catch (Exception ecce) {
                    ecce.printStackTrace();
                }
            }
        }
    }

    public static void clearOpenItems() {
        openItems.clear();
    }


    /**
     * Replaces the previous contents; a null or empty list leaves invoiceItems empty.
     */
    public static void setInvoiceItems(List<InvoiceInfo> list) {
        invoiceItems.clear();
        if (list != null && !list.isEmpty()) {
            for (InvoiceInfo item : list) {
                OpenInvoiceItem invoiceItem = new OpenInvoiceItem();
                invoiceItem.etcCard = item.etcCard;
                invoiceItem.vanNumber = item.vanNumber;
                invoiceItem.printVum = item.printVan;
                invoiceItem.title = item.title;
                invoiceItem.amount = item.depositAmount;
                invoiceItems.add(invoiceItem);
            }
        }
    }

    /**
     * Only cards longer than four characters count, keyed by their first four: cards 12345678,
     * 12349999 and 99990000 give 2.
     */
    public static int countDistinctPrefixes() {
        int count = 0;
        HashMap<String, String> map = new HashMap<>();
        if (openItems != null && !openItems.isEmpty()) {
            for (OpenInvoiceItem v : openItems) {
                if (v.etcCard.length() > 4) {
                    String cardPrefix = v.etcCard.substring(0, 4);
                    if (!map.containsKey(cardPrefix)) {
                        map.put(cardPrefix, "1");
                        count++;
                    }
                }
            }
        }
        return count;
    }
}
