package com.solnorix.ad.callback;

import com.solnorix.ad.mode.AdContent;

import java.util.List;

/** Told the ads of a position whenever they are loaded. */
public interface AdDataListener {
    void onDataLoaded(List<AdContent> ads);

    default void onAdsUpdated(List<AdContent> ads) {
        onDataLoaded(ads);
    }
}
