/*
 * Stand-in for the plug-in runtime's install result (see PhantomCore): a status, d the installed plug-in.
 */
package com.solnorix.phantom.library.pm;

public class c {
    public static final int INSTALLED = 1;
    public static final int UPDATED = 2;
    public static final int INVALID_PACKAGE = -1;
    public static final int IO_ERROR = -2;

    public final int a;
    public final b d;

    public c(int status, b plugin) {
        this.a = status;
        this.d = plugin;
    }

    /** Whether the install succeeded. */
    public boolean a() {
        return a > 0;
    }

    @Override
    public String toString() {
        return "status " + a + (d == null ? "" : ", " + d.e + " " + d.j);
    }
}
