/*
 * Stand-in for the plug-in runtime's (see PhantomCore) install and load listener that the host hands in.
 */
package com.solnorix.phantom.library;

import com.solnorix.phantom.library.pm.b;
import com.solnorix.phantom.library.pm.c;

public interface a_2 {
    void a(String packageName, boolean isInstall);

    /** A package was installed. */
    void a(String packageName, boolean isInstall, c result);

    /** An install failed. */
    void b(String packageName, boolean isInstall, c result);

    void a(b plugin, boolean isInstall);

    void b(b plugin, boolean isInstall);

    void a(b plugin, boolean isInstall, Throwable tr);
}
