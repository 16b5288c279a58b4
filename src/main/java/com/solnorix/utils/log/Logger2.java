/*
 * A static logging front end that formats a message and passes it with its priority, tag and
 * throwable to each registered Printer. Nothing is formatted or printed until addPrinter has been
 * called at least once. Every level method ends in print, and the level decides only the priority
 * passed on.
 */
package com.solnorix.utils.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each line to every added printer. Messages with arguments are formatted with
 * String.format.
 */
public final class Logger2 {

    /**
     * CopyOnWriteArrayList lets a printer be added while another thread is looping over the list,
     * without a ConcurrentModificationException.
     */
    private static final List<Printer> printers = new CopyOnWriteArrayList<Printer>();

    private Logger2() {
    }

    public static void addPrinter(Printer printer) {
        printers.add(printer);
    }

    public static void verbose(String tag, Throwable e, String msg, Object... args) {
        // The priorities are the android.util.Log constants, so printers can pass them straight to
        // Logcat.
        print(Log.VERBOSE, tag, e, msg, args);
    }

    public static void debug(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, null, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        print(Log.INFO, tag, null, msg, args);
    }

    public static void warn(String tag, Throwable e, String msg, Object... args) {
        print(Log.WARN, tag, e, msg, args);
    }

    public static void error(String tag, String msg) {
        // No format arguments are passed here, so a message such as "100%" is printed literally
        // and not parsed as a format.
        print(Log.ERROR, tag, null, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        print(Log.ERROR, tag, e, msg);
    }

    public static void error(String tag, Throwable e, String msg, Object... args) {
        print(Log.ERROR, tag, e, msg, args);
    }

    private static void print(int priority, String tag, Throwable e, String msg, Object... args) {
        // With no printers, the method returns before String.format runs and costs nothing.
        if (printers.isEmpty()) {
            return;
        }
        String text = msg;
        if (msg != null && args != null && args.length > 0) {
            // Formats only when there are arguments, for example ("%d items", 3) gives "3 items".
            // A bad pattern throws here, before any printer is called.
            text = String.format(msg, args);
        }
        for (Printer printer : printers) {
            // A null message reaches printers as "", so they never get a null message.
            printer.print(priority, tag, text == null ? "" : text, e);
        }
    }
}
