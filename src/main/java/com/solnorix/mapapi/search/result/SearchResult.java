package com.solnorix.mapapi.search.result;

import java.io.Serializable;

/**
 * Common part of every search result: success, or the engine's error code.
 */
public class SearchResult implements Serializable {
    public boolean success;
    public String errorCode;
}
