package com.solnorix.mapapi.search.result;

import com.solnorix.mapapi.model.Poi;

import java.util.List;

/**
 * One page of places; suggestionCities names other cities that hold matches.
 */
public class PoiListResult extends SearchResult {
    public int pageCount;
    public int page;
    public int count;
    public List<Poi> poiList;
    public List<SuggestionCity> suggestionCities;
}
