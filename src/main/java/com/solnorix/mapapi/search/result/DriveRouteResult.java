/*
 * Driving route search result: the candidate route lines that were found.
 */
package com.solnorix.mapapi.search.result;

import java.util.List;

public class DriveRouteResult extends SearchResult {
    public List<DriveRouteLine> routeLines;
}
