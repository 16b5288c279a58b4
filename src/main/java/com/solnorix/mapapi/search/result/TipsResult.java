/*
 * Result of an input-tips search: the list of suggestions.
 */
package com.solnorix.mapapi.search.result;

import java.util.List;

public class TipsResult extends SearchResult {
    public List<Tip> tips;
}
