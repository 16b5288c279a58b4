/*
 * Stand-in for the plug-in runtime's (see PhantomCore) event reporter that the host hands in.
 */
package com.solnorix.phantom.library.b;

import java.util.HashMap;

public interface b {
    void a(Throwable throwable, HashMap<String, Object> params);

    void a(String event, String label, HashMap<String, Object> params);

    void a(String tag, String message);
}
