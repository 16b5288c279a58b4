/*
 * Data a page exposes for tracking: page name, category and string parameters.
 */
package com.solnorix.stats;

import java.util.Map;

public interface PageInfo {
    String getPage();
    String getCategory();
    Map<String, String> getPageParams();
}
