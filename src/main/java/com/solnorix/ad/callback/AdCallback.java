package com.solnorix.ad.callback;

import com.solnorix.ad.mode.AdContent;

import java.util.List;

/** The outcome of one ad request. */
public interface AdCallback {
    void onSuccess(List<AdContent> ads);

    void onFailure();
}
