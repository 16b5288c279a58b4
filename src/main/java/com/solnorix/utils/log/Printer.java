package com.solnorix.utils.log;

/**
 * A destination for Logger2's lines.
 */
public interface Printer {
    void print(int priority, String tag, String message, Throwable tr);
}
