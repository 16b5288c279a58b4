/*
 * Supplies a receipt's title, ordered label-value rows, optional footer and separator for
 * printing.
 */
package com.solnorix.etc.print;

import java.util.LinkedHashMap;

public interface PrintData {
    String getTitle();
    String getSeparator();
    java.lang.String getFooter();
    LinkedHashMap<String, String> getItems();
}
