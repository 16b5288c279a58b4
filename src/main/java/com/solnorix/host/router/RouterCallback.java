package com.solnorix.host.router;

/** Told how a route went: "Success" or "Failure". */
public interface RouterCallback {
    void callback(String result);
}
