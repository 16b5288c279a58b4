/*
 * Result of a place detail search, holding the one place found.
 */
package com.solnorix.mapapi.search.result;

import com.solnorix.mapapi.model.Poi;

public class PoiDetailResult extends SearchResult {
    public Poi poi;
}
