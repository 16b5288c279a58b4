package com.solnorix.ad.mode;

import java.io.Serializable;

/** The views and clicks of one ad not yet sent to the server; one entry per ad id. */
public class Event implements Serializable {
    public long advId;
    public int viewCount;
    public int clickCount;

    public Event(long advId, int viewCount, int clickCount) {
        this.advId = advId;
        this.viewCount = viewCount;
        this.clickCount = clickCount;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Event && ((Event) o).advId == advId;
    }

    @Override
    public int hashCode() {
        return (int) (advId ^ (advId >>> 32));
    }
}
