/*
 * Stand-in for the plug-in runtime's (see PhantomCore) hook through which a plug-in asks the host to start
 * another plug-in, and its progress listener.
 */
package com.solnorix.phantom.library.a;

import java.util.Set;

public interface b {
    void a(String name, a_2 listener);

    Set<String> a(String pkgName);

    interface a_2 {
        /** An error at a stage. */
        void a(String name, String stage, String message);

        /** Progress at a stage. */
        void b(String name, String stage, String message);

        /** Started. */
        void a(String name);
    }
}
