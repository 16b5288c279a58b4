/*
 * A city suggested by a place search, with its match count.
 */
package com.solnorix.mapapi.search.result;

import java.io.Serializable;

public class SuggestionCity implements Serializable {
    public String name;
    public int count;
}
