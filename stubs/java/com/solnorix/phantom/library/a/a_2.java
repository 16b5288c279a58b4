/*
 * Stand-in for the plug-in runtime's (see PhantomCore) online config lookup that the host hands in.
 */
package com.solnorix.phantom.library.a;

public interface a_2 {
    String a(String key, String defaultValue);
}
