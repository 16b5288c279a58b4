package com.solnorix.ad.callback;

/** Set on an AdImageView to hear of its image loads. */
public interface AdImageLoadListener {
}
