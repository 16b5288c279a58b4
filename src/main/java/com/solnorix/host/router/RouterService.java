package com.solnorix.host.router;

import android.content.Context;

/** The "RouterService" phantom service (RouterService2) as a plug-in calls it. */
public interface RouterService {
    void open(Context context, String url, RouterCallback callback);
}
